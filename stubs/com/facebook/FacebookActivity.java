/*
 * Stand-in for the Facebook SDK's sign-in screen (a sign-in service is not rebuilt): a blank
 * screen; leaving it answers RESULT_CANCELED. A sign-in answers with RESULT_OK and the extras
 * below, or with EXTRA_ERROR.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_ERROR = "error";
}
