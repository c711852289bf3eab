/*
 * Bridges Facebook login, the friends lookup and app-event logging to the game's JavaScript layer.
 * init creates the CallbackManager and the event logger and registers the login callback.
 * facebookLogin stores the names of two JavaScript callbacks and starts a read-permission login.
 * Its result reaches the registered callback once onActivityResult passes the activity result on.
 * On success the token goes to the login callback, and a Graph request for the user's friends
 * follows, whose data goes to the friends callback. Both calls go through JSB.evalString as
 * name('argument'), so facebookLogin must run before any result arrives.
 */
package com.tool.third;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tool.mgr.DeviceTool;
import com.x.tp.MyCocosApplication;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public class FacebookApi {
    public static final String TAG = "FacebookApi";

    private static AppEventsLogger appEventsLogger;
    private static CallbackManager callbackManager;
    /**
     * Name of the JavaScript function that receives the friends array; set by facebookLogin.
     */
    private static String requestFriendsCallback;
    /**
     * Name of the JavaScript function that receives the login result: '1' on cancel or error,
     * otherwise the prefixed token.
     */
    private static String loginCallback;

    public static void init() {
        // Any exception during setup is swallowed, which can leave the later fields unset.
        // onActivityResult and the logging methods check for null.
        try {
            Log.d("FacebookApi Init", "try");
            callbackManager = CallbackManager.Factory.create();

            appEventsLogger = AppEventsLogger.newLogger(MyCocosApplication.getInstance().getApplicationContext());
            AppEventsLogger.activateApp(MyCocosApplication.getInstance());
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    Log.d(TAG, "===================onSuccess==========================" + accessToken.getUserId() + ",11:" + accessToken.getPermissions());
                    String token = accessToken.getToken();

                    Iterator<String> iterator = accessToken.getPermissions().iterator();

                    // pistr becomes '1' only if the granted permissions include user_friends;
                    // otherwise it stays '0'.
                    String pistr = "0";
                    while (iterator.hasNext()) {
                        String t = iterator.next();
                        if (t.equals("user_friends")) {
                            pistr = "1";
                            break;
                        }
                    }
                    // The result is '0', then the friends flag, then the token. With user_friends
                    // granted and token abc it is '01abc'. The leading '0' sets success apart from
                    // the bare '1' sent on cancel or error.
                    String tk = "0" + pistr + token;
                    onFacebookLogin(tk);
                    GraphRequest request = GraphRequest.newGraphPathRequest(
                            accessToken,
                            String.format("/%s/friends", accessToken.getUserId()),
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    // An error is only logged. onGetFriends is called regardless,
                                    // and its catch handles a response without a data array.
                                    if (response.getError() != null) {
                                        Log.d(TAG, "friends error " + response.getError().getErrorMessage());
                                    }
                                    onGetFriends(response.getJSONObject());
                                }
                            }
                    );
                    // Runs asynchronously, so the friends callback reaches JavaScript after the
                    // login callback has been queued.
                    request.executeAsync();

                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "================onCancel==========================");
                    onFacebookLogin("1");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "================onError==========================");
                    onFacebookLogin("1");
                }
            });

        } catch (Exception e) {
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until init has run; results that arrive before then are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    public static void onResume() {
        AppEventsLogger.activateApp(MyCocosApplication.getInstance());
    }

    public static void facebookLogin(String login, String friends) {
        loginCallback = login;
        requestFriendsCallback = friends;
        // An unexpired session is logged out first, so the login result comes from the new
        // logInWithReadPermissions call.
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
        Log.d(TAG, "================logInWithReadPermissions==========================");
        LoginManager.getInstance().logInWithReadPermissions(MyCocosApplication.getInstance().getActivity(), Arrays.asList("public_profile", "email", "user_friends"));
    }

    public static void logCustomEvent(String event, String value) {

        Log.d(TAG, "logCustomEvent: " + event + ", " + value);
        if (appEventsLogger != null) {
            // value must parse as a double. The event is dropped silently if the logger was never
            // created.
            appEventsLogger.logEvent(event, Double.parseDouble(value));
        }
    }

    public static void logEvent(String event) {
        // Maps the game's 'register' name to the standard complete-registration event; other names
        // pass through unchanged. event must not be null.
        if (event.equals("register")) {
            event = "fb_mobile_complete_registration";
        }
        Log.d(TAG, "logEvent: " + event);
        if (appEventsLogger != null) {
            appEventsLogger.logEvent(event);
        }
    }

    private static void onFacebookLogin(String token) {
        // The login result carries the access token, so it is not written to the log
        Log.d(TAG, "============= onFacebookLogin===========");
        // With loginCallback onLogin and token '01abc', this builds onLogin('01abc').
        String jsStr = String.format("%s('%s')", loginCallback, token);

        JSB.evalString(jsStr);
    }

    private static void onGetFriends(JSONObject friends) {
        try {
            // Throws if friends is null or has no data array. The catch then only logs a warning,
            // and no JavaScript callback runs.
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
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as logged out.
        return accessToken != null && !accessToken.isExpired();
    }

    public static void openUrl(String fbUrl) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(getFacebookPageURL(fbUrl));
        intent.setData(uri);
        // Needs JSB.mActivity, which MyCocosActivity sets in onCreate.
        JSB.mActivity.startActivity(intent);
    }

    public static String getFacebookPageURL(String fbUrl) {
        String FACEBOOK_URL = fbUrl;
        String FACEBOOK_PAGE_ID = "ExampleGamePage";
        // With the Facebook app installed, the link is rewritten to open in it. Builds at or above
        // the version threshold get a facewebmodal link wrapping fbUrl, and older ones get a page
        // link to FACEBOOK_PAGE_ID. Without the app, or if the package lookup fails, fbUrl is
        // returned unchanged.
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
