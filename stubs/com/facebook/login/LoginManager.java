/*
 * Stand-in for the Facebook SDK's login manager (a sign-in service is not rebuilt): starts the
 * sign-in screen for a result, and turns that result into the current token and a call of the
 * registered callback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    /** The login manager. */
    public static LoginManager getInstance() {
        return instance;
    }

    /** Registers the callback for sign-in results that reach the callback manager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                            data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                            new HashSet<>(data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS)),
                            data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, Long.MAX_VALUE));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /** Signs out. */
    public void logOut() {
        // Only clears the token, unlike the SDK's logOut, which also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the sign-in screen, asking for the given read permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // This always opens the stub's own screen, whereas the SDK may sign in through the
        // installed Facebook app or a browser.
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
