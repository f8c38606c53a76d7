/*
 * Runs the Unity game activity in sticky immersive full screen, reports pause, resume and exit to
 * the report manager, and keeps a static weak reference to itself so static entry points can reach
 * the running activity. The immersive flags are applied in onCreate and again on every system bar
 * visibility change, pause, resume, configuration change and focus change, each time only on API
 * 19 (KitKat) or later, where IMMERSIVE_STICKY exists. ShowPopup may switch the app resources to
 * Chinese and then shows a dialog on the UI thread. getActivityRef returns null until onCreate has
 * run.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.cmcm.sdk.weixinpay.WechatPay;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AppActivity extends UnityPlayerActivity {
	/**
	 * Weak, so this static field does not keep a destroyed activity alive; it is null until the
	 * first onCreate.
	 */
	private static WeakReference<Activity> mActRef = null;

	/**
	 * Static entry point with no state of its own; it only delegates to the WechatPay singleton.
	 */
	public static void Repair() {
		WechatPay.getInstance().payOrderServerRepair();
	}

	protected void onCreate(Bundle savedInstanceState) {

		// setFlags replaces every flag on the launch intent with SINGLE_TOP; it does not add to
		// them.
		getIntent().setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		super.onCreate(savedInstanceState);


		// Refreshed on every onCreate, so after the activity is recreated static callers get the
		// newest instance.
		mActRef = new WeakReference<Activity>(this);
        final View decorView = getWindow().getDecorView();
        // Re-apply immersive mode whenever the system bars become visible
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Hides the status and navigation bars and lays content out behind them with
                    // stable insets; with STICKY, a swipe shows the bars only for a moment.
                    int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    decorView.setSystemUiVisibility(flags);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
		Log.d("zzb", "MainActivity -----------------");
	}


	public void onPause() {
		super.onPause();
		// getInstance can return null here, so each lifecycle report is skipped in that case
		// rather than throwing.
		KInfocReportManager manager = KInfocReportManager.getInstance();
		if (manager != null)
			manager.onGamePause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
	}

	public void onResume() {
		super.onResume();
		KInfocReportManager manager = KInfocReportManager.getInstance();
		if (manager != null)
			manager.onGameResume();

        // Re-applied on resume because the bars can be visible again when the user comes back to
        // the game.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		Log.d("zzb", "onDestroy()---------1---------");
		// The exit is reported before super.onDestroy tears the activity down.
		KInfocReportManager manager = KInfocReportManager.getInstance();
		if (manager != null)
			manager.onGameExit();
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
	}

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, for example after a system dialog, is another point where the bars can
        // be showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns null before the first onCreate, and also once the referenced activity has been
	 * garbage-collected.
	 */
	public static Activity getActivityRef() {
		if (mActRef == null)
			return null;
		Log.d("zzb", "getActivityRef -----------------");
		return mActRef.get();
	}

	/**
	 * savedLocale keeps the locale in effect before the switch to Chinese and stays null if no
	 * switch was made; isCNLanguage holds the last argument passed to ShowPopup.
	 */
	public static Locale savedLocale;
	public static boolean isCNLanguage;
	public static void ShowPopup(boolean isCN)
	{
		isCNLanguage = isCN;
		if (isCNLanguage) {
			// Switch the app resources to Chinese, keeping the previous locale
			Resources resource = getActivityRef().getResources();
			Configuration configuration = resource.getConfiguration();
			savedLocale = configuration.locale;

			configuration.locale = Locale.CHINESE;
			// Changes the shared resource configuration in place; passing null metrics keeps the
			// current display metrics. The saved locale is not restored in this method.
			resource.updateConfiguration(configuration, null);
		}
		// runOnUiThread lets callers on any thread show the dialog; getActivityRef is called again
		// inside the lambda when it runs on the UI thread.
		getActivityRef().runOnUiThread(() -> new CustomDialogClass(getActivityRef()).show());
	}
}
