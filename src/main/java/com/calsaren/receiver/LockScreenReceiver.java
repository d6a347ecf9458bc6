/*
 * Reacts to screen-off, boot, user-present and a custom start action, but only while slide is both
 * enabled and activated in AppPrefs. On screen-off it launches ScreenLockActivity through a
 * one-shot PendingIntent, unless a call is ringing or off-hook. Call state comes from the phone
 * state listener that the first qualifying screen-off registers. Screen-off also clears the
 * pending link, so a link left from before the screen turned off is not acted on at the next
 * unlock. On unlock the stored pending link is routed by its value and then cleared.
 */
package com.CalsaRen.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.CalsaRen.activity.ScreenLockActivity;
import com.CalsaRen.global.AppPrefs;
import com.CalsaRen.service.LockScreenService;
import com.CalsaRen.util.AdClickManager;
import com.CalsaRen.util.LoginUtil;
import com.CalsaRen.util.LogUtil;

public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * Created on the first qualifying screen-off; the listener then stays registered for the life
     * of this receiver instance.
     */
    private TelephonyManager telephonyManager = null;
    /**
     * Starts true, so the lock screen shows until a call-state callback reports ringing or
     * off-hook.
     */
    private boolean callIdle = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (AppPrefs.isSlideEnabled() && AppPrefs.isSlideActivated()) {
            if (Intent.ACTION_SCREEN_OFF.equals(action) && LoginUtil.isLockScreenEnabled()) {

                // Registration happens only once per instance because the manager field is set
                // here and never reset.
                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

                // 통화 중에는 잠금화면을 띄우지 않는다
                if (!callIdle) {
                    return;
                }


                Intent i = new Intent(context, ScreenLockActivity.class);

                // Always true here, since the outer check already matched ACTION_SCREEN_OFF, so
                // every launch from this branch carries the extra.
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    i.putExtra("key_coocha_slide_screen_off", true);
                }

                // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);

                try {
                    // Blocks the broadcast thread for 100 ms before launching; an interrupt only
                    // prints the trace, and the launch still goes ahead.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // A cancelled PendingIntent is ignored, so in that case the lock screen simply
                    // does not appear.
                    pi.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                AppPrefs.setPendingLink("");
            }

            if (Intent.ACTION_BOOT_COMPLETED.equals(action) && LoginUtil.isSlideServiceEnabled()) {
                context.startService(new Intent(context, LockScreenService.class));
            }

            if ("com.CalsaRen.ACTION_COOCHA_SLIDE_SERVICE_START".equals(action)) {
                context.startService(new Intent(context, LockScreenService.class));
            }

            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // An empty string means no pending link. A non-empty value is cleared after its
                // branch runs, so it is acted on at one unlock.
                if (!"".equals(AppPrefs.getPendingLink())) {
                    if (AppPrefs.getPendingLink().startsWith("market://")) {
                        try {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            marketIntent.setData(Uri.parse(AppPrefs.getPendingLink()));
                            context.startActivity(marketIntent);
                        } catch (Exception e) {
                            LogUtil.logException(e);
                        }
                    } else if ("ADLINK".equals(AppPrefs.getPendingLink())) {
                        LogUtil.e("---------------------FaceBook Click---------------");
                        View v = AdClickManager.getInstance().getAdLinkView(AppPrefs.getAdLinkId());
                        v.performClick();
                    } else if ("Pubnative_view".equals(AppPrefs.getPendingLink())) {
                        LogUtil.e("---------------------SCHEME_PUBNATIVE Click---------------");
                        View v = AdClickManager.getInstance().getPubnativeView();
                        if (v != null) {
                            v.performClick();
                            // The view is cleared after its click, so a later unlock does not
                            // click it again.
                            AdClickManager.getInstance().setPubnativeView((View) null);
                        }
                    } else {
                        // Any other non-empty value is handed to LoginUtil.openLink as a link.
                        LoginUtil.openLink(context, AppPrefs.getPendingLink());
                    }

                    AppPrefs.setPendingLink("");
                }
            }
        }
    }

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both count as busy; any other state leaves callIdle unchanged.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callIdle = true;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callIdle = false;
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    callIdle = false;
                    break;
            }
        }
    };
}
