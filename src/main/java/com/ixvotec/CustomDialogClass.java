package com.ixvotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixvotec.libmain.CMPShareUtils;
import com.unity3d.player.UnityPlayer;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public Button wechat, qq, weibo, btn_moments,btn_more;


    /**
     * Keeps the host activity so that click handling can check for installed apps, read strings
     * and build alert dialogs on it rather than on this dialog.
     */
    public CustomDialogClass(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView because Android rejects window
        // feature requests once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // Each id must exist in custom_dialog, otherwise findViewById returns null and the
        // matching setOnClickListener call below throws.
        wechat = findViewById(R.id.button7);
        qq = findViewById(R.id.button8);
        weibo = findViewById(R.id.button9);
        btn_more = findViewById(R.id.btn_no);

        btn_moments = findViewById(R.id.button88);



        // Every button routes to this dialog's onClick, which picks the branch by view id.
        wechat.setOnClickListener(this);
        qq.setOnClickListener(this);
        weibo.setOnClickListener(this);
        btn_more.setOnClickListener(this);

        btn_moments.setOnClickListener(this);

        // Back presses and outside touches cancel the dialog, which runs the cancel listener set
        // below rather than onClick.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Bottom gravity pins the popup to the lower edge of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        // Only cancellation reaches this listener; the dismiss() call in onClick does not trigger
        // it, so onClick repeats the locale restore itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Sends "cancel" to the onSharePopupPressed method of the Unity object named
                // Nativeutil, the same channel every button uses.
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","cancel");

                // Restore the locale that was replaced while the popup was shown
                if (AppActivity.isCNLanguage) {
                    Resources res = AppActivity.getActivityRef().getResources();
                    Configuration conf = res.getConfiguration();
                    conf.locale = AppActivity.savedLocale;
                    // Passing null display metrics keeps the current metrics and changes only the
                    // locale.
                    res.updateConfiguration(conf, null);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each share branch reports the platform name to Unity only when its app is installed;
        // otherwise it shows a notice and reports "cancel", so Unity receives exactly one message
        // per tap.
        if (v.getId() == R.id.button7) {
            if (!CMPShareUtils.isWechatInstalled(activity)) {
                // The alert is built on the activity, not on this dialog, so it stays visible
                // after dismiss() closes the popup at the end of this method.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.popup_text));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The OK button only closes the alert; the result was already sent
                                // to Unity before the user taps it.
                                dialog.cancel();

                            }
                        });



                AlertDialog alert = builder.create();
                alert.show();



                // For example, tapping the WeChat button without WeChat installed sends "cancel"
                // and leaves the notice on screen.
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","wechat");
            }

        } else if (v.getId() == R.id.button8) {
            if (!CMPShareUtils.isQQInstalled(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.popup_text));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });




                AlertDialog alert = builder.create();
                alert.show();
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","qq");
            }

        } else if (v.getId() == R.id.button9) {
            if (!CMPShareUtils.isSinaWeiboInstalled(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.popup_text));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });



                AlertDialog alert = builder.create();
                alert.show();
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","weibo");
            }

        } else if (v.getId() == R.id.button88) {
            // The moments option also checks for WeChat, so it fails the same way as the WeChat
            // button when that app is missing.
            if (!CMPShareUtils.isWechatInstalled(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(activity.getString(R.string.popup_text));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        activity.getString(R.string.popup_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });



                AlertDialog alert = builder.create();
                alert.show();
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","cancel");
            } else {
                UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","moments");
            }

        }
        else if (v.getId() == R.id.btn_no) {

            // This button reports "more" with no installation check.
            UnityPlayer.UnitySendMessage("Nativeutil","onSharePopupPressed","more");
        }

        // Runs after every branch, including a click from a view whose id matches none of them, so
        // any tap closes the popup.
        dismiss();
        // The locale is restored here and in the cancel listener because a popup closes either
        // through a tap or through cancellation, never both.
        if (AppActivity.isCNLanguage) {
            Resources res = AppActivity.getActivityRef().getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = AppActivity.savedLocale;
            res.updateConfiguration(conf, null);
        }

    }


}
