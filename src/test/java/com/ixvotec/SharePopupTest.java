package com.ixvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {
    /**
     * Each test instance builds and sets up its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    private Dialog show(boolean isCN) {
        AppActivity.ShowPopup(isCN);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String lastUnity() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Throws when nothing was logged under Unity.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void showsPopupAtBottomFromScriptThread() throws Exception {
        // Called from a plain thread, as a script would call it. The dialog appears only after the
        // main looper runs.
        Thread script = new Thread(() -> AppActivity.ShowPopup(false));
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CustomDialogClass && popup.isShowing());
        assertEquals(Gravity.BOTTOM, popup.getWindow().getAttributes().gravity);
    }

    @Test
    public void buttonsSendTheirWordOrCancelWithAlert() {
        Dialog popup = show(false);
        // With none of the share apps installed, this button closes the popup, shows an alert with
        // popup_text and reports cancel.
        popup.findViewById(R.id.button88).performClick();
        assertFalse(popup.isShowing());
        assertEquals(activity.getString(R.string.popup_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("Nativeutil.onSharePopupPressed(cancel)", lastUnity());

        for (String pkg : new String[] {"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // Buttons and the words they report pair up by index.
        int[] ids = {R.id.button7, R.id.button8, R.id.button9, R.id.button88, R.id.btn_no};
        String[] words = {"wechat", "qq", "weibo", "moments", "more"};
        for (int i = 0; i < ids.length; i++) {
            popup = show(false);
            popup.findViewById(ids[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals("Nativeutil.onSharePopupPressed(" + words[i] + ")", lastUnity());
        }

        popup = show(false);
        assertTrue(shadowOf(popup).isCancelableOnTouchOutside());
        // Back cancels the popup, which reports cancel the same way the button does.
        popup.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("Nativeutil.onSharePopupPressed(cancel)", lastUnity());
    }

    @Test
    public void chinesePopupRestoresLocaleOnButtonAndCancel() {
        Locale before = activity.getResources().getConfiguration().getLocales().get(0);
        // The Chinese popup switches the locale for its texts. Closing it by a button or by cancel
        // must restore the locale.
        Dialog popup = show(true);
        assertEquals("微信", ((Button) popup.findViewById(R.id.button7)).getText().toString());
        popup.findViewById(R.id.btn_no).performClick();
        assertEquals(before, activity.getResources().getConfiguration().getLocales().get(0));
        // Read through the app's resources to prove they are English again.
        assertEquals("WeChat", activity.getString(R.string.share_wechat));

        popup = show(true);
        assertEquals("更多", ((Button) popup.findViewById(R.id.btn_no)).getText().toString());
        popup.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WeChat", activity.getString(R.string.share_wechat));
    }
}
