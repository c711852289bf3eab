/*
 * Stand-in for the sign-in SDK's login manager (the Facebook SDK is not served here): starts the
 * sign-in screen for a result, and turns that result into the current token and a call of the
 * registered callback.
 */
package BR7bV43;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import Ydiqvy.M5m7rbAt;
import Ydiqvy.c8Ai1P;
import Ydiqvy.tLOz8ob0;
import Ydiqvy.zG;

public class cq {
    public static final int REQUEST_CODE = 64206;
    private static final cq instance = new cq();

    /** The login manager. */
    public static cq d4() {
        return instance;
    }

    /** Registers the callback for sign-in results that reach the callback manager. */
    public void FYxrl(zG callbackManager, final tLOz8ob0 callback) {
        callbackManager.register(REQUEST_CODE, new zG.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new c8Ai1P(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    M5m7rbAt token = new M5m7rbAt(data.getStringExtra(SignInActivity.EXTRA_TOKEN),
                            data.getStringExtra(SignInActivity.EXTRA_USER_ID),
                            new HashSet<>(data.getStringArrayListExtra(SignInActivity.EXTRA_PERMISSIONS)),
                            data.getLongExtra(SignInActivity.EXTRA_EXPIRES, Long.MAX_VALUE));
                    M5m7rbAt.setCurrent(token);
                    callback.onSuccess(new qm(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /** Signs out. */
    public void a() {
        M5m7rbAt.setCurrent(null);
    }

    /** Starts the sign-in screen, asking for the given read permissions. */
    public void ywPt(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, SignInActivity.class);
        intent.putStringArrayListExtra(SignInActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
