package com.tool.third;

import BR7bV43.cq;
import BR7bV43.qm;

import Bsal6.zRh6T;

import Ydiqvy.M5m7rbAt;
import Ydiqvy.Zhu3;
import Ydiqvy.c8Ai1P;
import Ydiqvy.tLOz8ob0;
import Ydiqvy.ts16p;
import Ydiqvy.zG;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.tool.mgr.DeviceTool;
import com.x.tp.MyCocosApplication;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reports login and friends results back to script by calling the callback names stored in
 * facebookLogin.
 */
public class FacebookApi {
    public static final String TAG = "FacebookApi";

    private static zRh6T appEventsLogger;
    private static zG callbackManager;
    private static String requestFriendsCallback;
    private static String loginCallback;

    /**
     * Any exception is swallowed; callbackManager then stays null and onActivityResult drops
     * results.
     */
    public static void init() {
        try {
            Log.d("FacebookApi Init", "try");
            callbackManager = zG.M5m7rbAt.kAwJ5();

            appEventsLogger = zRh6T.U3O(MyCocosApplication.getInstance().getApplicationContext());
            zRh6T.kAwJ5(MyCocosApplication.getInstance());
            cq.d4().FYxrl(callbackManager, new tLOz8ob0() {
                @Override
                public void onSuccess(Object result) {
                    // The listener delivers an untyped result; it is cast to qm and handled by the
                    // overload below.
                    onSuccess((qm) result);
                }

                public void onSuccess(qm loginResult) {
                    M5m7rbAt accessToken = loginResult.kAwJ5();
                    Log.d(TAG, "===================onSuccess==========================" + accessToken.a1bt() + ",11:" + accessToken.nFa5ES());
                    String pistr;
                    String token = accessToken.a();

                    Iterator iterator = accessToken.nFa5ES().iterator();

                    pistr = "0";
                    while (iterator.hasNext()) {
                        String t = (String) iterator.next();
                        if (t.equals("user_friends")) {
                            pistr = "1";
                            break;
                        }
                    }
                    // The first character separates outcomes: with token "abc", "01abc" when
                    // "user_friends" is found, "00abc" otherwise; cancel and error send "1".
                    String tk = "0" + pistr + token;
                    onFacebookLogin(tk);
                    ts16p request = ts16p.PhpIS2(
                            accessToken,
                            String.format("/%s/friends", accessToken.a1bt()),
                            new ts16p.YH8ER() {
                                @Override
                                public void onCompleted(Zhu3 response) {
                                    // An error is only logged; onGetFriends still runs, and a body
                                    // without a "data" array ends in its catch.
                                    if (response.Yv7hJf() != null) {
                                        Log.d(TAG, "friends error " + response.Yv7hJf().E9V());
                                    }
                                    onGetFriends(response.E9V());
                                }
                            }
                    );
                    // The friends request is sent only after the login result has already gone to
                    // script.
                    request.ywPt();

                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "================onCancel==========================");
                    onFacebookLogin("1");
                }

                @Override
                public void onError(c8Ai1P exception) {
                    Log.d(TAG, "================onError==========================");
                    onFacebookLogin("1");
                }
            });

        } catch (Exception e) {
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    public static void onResume() {
        zRh6T.kAwJ5(MyCocosApplication.getInstance());
    }

    public static void facebookLogin(String login, String friends) {
        // Callback names are stored before login starts because results arrive later through the
        // listener set in init.
        loginCallback = login;
        requestFriendsCallback = friends;
        if (isLoggedIn()) {
            cq.d4().a();
        }
        Log.d(TAG, "================logInWithReadPermissions==========================");
        cq.d4().ywPt(MyCocosApplication.getInstance().getActivity(), Arrays.asList("public_profile", "email", "user_friends"));
    }

    public static void logCustomEvent(String event, String value) {

        Log.d(TAG, "logCustomEvent: " + event + ", " + value);
        if (appEventsLogger != null) {
            // value must parse as a double, but it is only parsed when the logger exists.
            appEventsLogger.bXz(event, Double.parseDouble(value));
        }
    }

    public static void logEvent(String event) {
        // Only "register" is renamed; other names pass through unchanged, and a null event throws.
        if (event.equals("register")) {
            event = "fb_mobile_complete_registration";
        }
        Log.d(TAG, "logEvent: " + event);
        if (appEventsLogger != null) {
            appEventsLogger.E9V(event);
        }
    }

    private static void onFacebookLogin(String token) {
        // The login result carries the access token, so it is not written to the log
        Log.d(TAG, "============= onFacebookLogin===========");
        String jsStr = String.format("%s('%s')", loginCallback, token);

        JSB.evalString(jsStr);
    }

    private static void onGetFriends(JSONObject friends) {
        try {
            String data = friends.getJSONArray("data").toString();
            Log.d(TAG, "onGetFriends: " + data);
            // Escape for a single-quoted JavaScript string literal
            String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
            String jsStr = String.format("%s('%s')", requestFriendsCallback, escaped);

            JSB.evalString(jsStr);
        } catch (Exception e) {
            Log.w(TAG, "error friends data");
        }
    }

    public static boolean isLoggedIn() {
        M5m7rbAt accessToken = M5m7rbAt.bXz();
        return accessToken != null && !accessToken.X();
    }

    public static void openUrl(String fbUrl) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(getFacebookPageURL(fbUrl));
        intent.setData(uri);
        // JSB.mActivity is null until MyCocosActivity.onCreate assigns it.
        JSB.mActivity.startActivity(intent);
    }

    public static String getFacebookPageURL(String fbUrl) {
        String FACEBOOK_URL = fbUrl;
        String FACEBOOK_PAGE_ID = "ExampleGamePage";
        // If the app disappears between the install check and the lookup, the plain URL is
        // returned; the page form ignores fbUrl.
        if (DeviceTool.isAppInstalled("com.facebook.katana")) {
            try {
                PackageManager packageManager = JSB.mActivity.getPackageManager();
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                if (versionCode >= 3002850) { //newer versions of fb app
                    return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
                } else { //older versions of fb app
                    return "fb://page/" + FACEBOOK_PAGE_ID;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return FACEBOOK_URL; //normal web url
            }
        } else {
            return FACEBOOK_URL; //normal web url
        }
    }

}
