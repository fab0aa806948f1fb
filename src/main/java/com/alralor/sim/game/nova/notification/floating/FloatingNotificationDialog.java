/*
 * Shows the reminder as a full-width overlay strip at the top of the screen. The constructor
 * builds the window parameters and the view once. show() adds the view and starts a 15-second
 * timer, and dismiss() removes both. Closing the strip or letting it time out counts as ignoring
 * the reminder and lowers the next show chance. Tapping the content opens UnityPlayerActivity and
 * marks the launch as coming from the reminder.
 */
package com.alralor.sim.game.nova.notification.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.alralor.sim.game.nova.analytics.AnalyticsHelper;
import com.alralor.sim.game.nova.notification.UserNotificationManager;

public class FloatingNotificationDialog {
    private Context context;
    private WindowManager windowManager;
    private View floatingView;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing;
    /**
     * Built without a Looper, so the Handler binds to the constructing thread's Looper; the dialog
     * must be created on a thread that has one, such as the main thread. Message 0 is the
     * auto-dismiss timer.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                dismiss();
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "autodismiss", "");
                UserNotificationManager.ignoreNotification();
            }

            return false;
        }
    });

    public FloatingNotificationDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    private void initViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;

        // NOT_TOUCH_MODAL lets touches outside the strip reach the windows behind it, and
        // NO_LIMITS lets the window extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // This window type needs the overlay permission (from Android 8 the overlay type replaces
        // it); a refused addView is caught in show().
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.windowAnimations = R.style.FloatNotificationAnim;
        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.floating_dialog_notify_height);

        floatingView = LayoutInflater.from(context).inflate(R.layout.notify_layout_floating_dialog, null, false);

        // The text is read once here, so later miss updates do not change a dialog already built.
        String notificationText = UserNotificationManager.getNotificationText(context);
        TextView text = floatingView.findViewById(R.id.daily_text);
        text.setText(notificationText);

        floatingView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "close", "");
                UserNotificationManager.ignoreNotification();
            }
        });

        floatingView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "play", "");
                Intent intent = new Intent(context, UnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // Flagging the launch lets recordFirstOperation reset the show chance to 1, and
                // lets shouldLaunchLuckySpin report the lucky-spin choice once.
                UserNotificationManager.launchFromNotification(UserNotificationManager.isLuckySpin());

            }
        });
    }

    public void show() {
        try {
            if (!showing) {
                windowManager.addView(floatingView, layoutParams);
                // showing is set only after addView succeeds, so a refused addView leaves it false
                // and a later show() can try again.
                showing = true;
                AnalyticsHelper.getInstance(context).sendEvent("floating_dlg", "show", "");
                scheduleAutoDismiss();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void dismiss() {
        try {
            if (showing) {
                // Removing the pending timer first keeps it from firing after a manual close and
                // lowering the chance a second time.
                handler.removeMessages(0);
                windowManager.removeView(floatingView);
                showing = false;
            }
        } catch (Exception e) {

        }
    }

    private void scheduleAutoDismiss() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 15000);
    }
}
