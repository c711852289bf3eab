/*
 * Main Cocos activity. It passes lifecycle, result and configuration events on to SDKWrapper and
 * the helper classes, and routes deep-link URIs carrying type and id query parameters into the
 * game. A non-root instance only saves the incoming URI in the application and restarts the
 * activity. The root instance initializes SDKWrapper, the display-cutout mode, DeviceTool and
 * Facebook on a background thread, then JSB and Adjust. onResume reads and clears the scheme URI
 * stored in the application, so each stored URI is dispatched once.
 */
package com.x.tp;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;
import com.tool.mgr.DeviceTool;
import com.tool.mgr.HeadTool;
import com.tool.mgr.PermissionTool;
import com.tool.third.AdjustApi;
import com.tool.third.FacebookApi;
import com.tool.third.JSB;

public class MyCocosActivity extends CocosActivity {
    private String tag = "MyCocosActivity";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionTool.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        HeadTool.onActivityResult(requestCode, resultCode, data);
        FacebookApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    private Handler handler = new Handler();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handed to DeviceTool, so super.onKeyDown never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(tag, "onKeyDown-----keycode_back-----------------------------------");
            DeviceTool.callBackButtonCallback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reads the "type" and "id" query parameters from the given URI, or from the launch intent.
     */
    private void dealIntentData(Uri uri1) {
        Log.d(tag, "dealIntentData 1 ");
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // An explicit URI takes precedence over the launch intent's data.
        if (uri1 != null) {
            uri = uri1;
        }
        if (uri != null) {
            String type = uri.getQueryParameter("type");
            String id = uri.getQueryParameter("id");

            // Both parameters must be present and non-empty. For example, ?type=room&id=42 passes,
            // while ?type=room alone is ignored.
            if (type != null && id != null && !type.isEmpty() && !id.isEmpty()) {
                Log.d(tag, "===== ggg type id " + type + " " + id);
                DeviceTool.callSchemeUrlInGameCallback(type);
                DeviceTool.setSchemeUrlParams(type, id);
                // Replacing the intent data with an empty URI means a later call reading getIntent
                // finds no query parameters, so the same link is not handled again.
                intent.setData(Uri.parse(""));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the root check, so even a forwarding instance is the current activity until
        // onDestroy clears it.
        MyCocosApplication.activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A non-root instance only hands the URI on and starts MyCocosActivity, skipping SDK, JSB
        // and Adjust setup; onDestroy skips SDK teardown to match.
        if (!this.isTaskRoot()) {
            // 不是任务栈的根Activity：保存启动的Uri，并跳转到主Activity
            dealIntentData(null);
            if (MyCocosApplication.getInstance() != null) {
                MyCocosApplication.getInstance().setSchemeUri(this.getIntent().getData());
            }
            Intent intent = new Intent();
            // 设置需要启动的Activity
            intent.setClass(this, MyCocosActivity.class);
            // These flags bring back an existing MyCocosActivity and clear the activities above
            // it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            return;
        }

        SDKWrapper.shared().init(this);

        this.applyDisplayCutout();

        doCreateInitialization();
        JSB.mActivity = this;
        AdjustApi.Init();
    }

    /**
     * Sets whether the app will be able to render into the notched area on supported devices.
     */
    private void applyDisplayCutout() {
        // layoutInDisplayCutoutMode exists from API 28 (P); older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
        }
    }

    public void doCreateInitialization() {
        Log.d(tag, "--------- doCreateInitialiation");
        // DeviceTool setup, Facebook setup and the launch-URI check run on a new background
        // thread. onCreate returns without waiting, so they may finish after onResume.
        new Thread() {
            @Override
            public void run() {
                Log.d(tag, "------------11 run");
                DeviceTool.init(MyCocosApplication.activity);
                FacebookApi.init();
                // Runs after FacebookApi.init on the same thread, so the launch URI is handled
                // once the helpers exist.
                dealIntentData(null);
            }
        }.start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        // Stores the new intent's URI, possibly null, for onResume to dispatch when the activity
        // resumes.
        MyCocosApplication.getInstance().setSchemeUri(intent.getData());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        AdjustApi.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(tag, "========= ggg onResume");
        super.onResume();
        SDKWrapper.shared().onResume();
        // A URI stored in the application wins over the intent's own data; whichever is found goes
        // to dealIntentData.
        Uri uri = MyCocosApplication.getInstance().getSchemeUri();
        if (uri != null) {
            dealIntentData(uri);
        } else {
            Intent it = getIntent();
            if (it != null) {
                uri = it.getData();
                if (uri != null) {
                    dealIntentData(uri);
                }
            }
        }
        // Cleared after use, so a stored URI is dispatched only once.
        MyCocosApplication.getInstance().setSchemeUri(null);
        FacebookApi.onResume();
        AdjustApi.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance, since a newer
        // activity may have replaced it.
        if (this.equals(MyCocosApplication.activity)) {
            MyCocosApplication.activity = null;
        }
        super.onDestroy();
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }
}
