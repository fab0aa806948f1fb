/*
 * Decides whether and how to remind the player, using a show chance, a miss count and an answer
 * that Init loads from shared preferences, plus launch flags kept only in memory.
 * shouldShowNotification draws against the chance once per process. Ignoring a reminder lowers the
 * chance, and a launch from the reminder restores it to 1 at the first operation. The miss count
 * and answer choose between a generic text and a hint at the stuck word; before Init the chance is
 * 0, so no draw succeeds.
 */
package com.alralor.sim.game.nova.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.R;
import com.alralor.sim.game.nova.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UserNotificationManager {

    private static float sNextNotificationChance;
    private static boolean sIsFromNotification;
    /**
     * Set by the first call that passes the time and network checks and never cleared here, so
     * later calls return false.
     */
    private static boolean sCalculatedProbility;

    private static int sMiss;
    private static String sAnswer;

    private static boolean sShouldLaunchLuckySpin;

    public static void Init() {
        SharedPreferences preferences = MyApplication.preferenceStore.getPreferences();
        sNextNotificationChance = preferences.getFloat("notif_probability", 1f);
        sIsFromNotification = false;
        sMiss = preferences.getInt("notif_miss_count", 0);
        sAnswer = preferences.getString("notif_miss_answer", "");
    }

    public static String getNotificationText(Context context) {
        // The hint is used only with at least 5 misses and a non-empty answer, so getMissUserText
        // never sees a null or empty answer.
        return isLuckySpin() ? getNormalText(context) : getMissUserText(context);
    }

    public static boolean isLuckySpin() {
        return sMiss < 5 || sAnswer==null || sAnswer.length() == 0;
    }

    private static String getMissUserText(Context context) {
        String[] textArrays;
        String word = sAnswer;
        // Example: "WORD" becomes "WOR_" with the four-letter array, "APPLE" becomes "APPL_" with
        // the long one, and a one- to three-letter answer stays whole with the short array.
        if (sAnswer.length() == 4) {
            textArrays = context.getResources().getStringArray(R.array.notification_stuck_word_four);
            word = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        } else if (sAnswer.length() >= 5) {
            textArrays = context.getResources().getStringArray(R.array.notification_stuck_word_long);
            word = sAnswer.substring(0, sAnswer.length() - 1) + "_";
        } else {
            textArrays = context.getResources().getStringArray(R.array.notification_stuck_word_short);
        }
        return String.format(textArrays[0], word);
    }

    private static String getNormalText(Context context) {
        String[] textArrays = context.getResources().getStringArray(R.array.notification_normal_user);
        return textArrays[0];
    }

    public static boolean shouldShowNotification(Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = format.format(new Date());
        SharedPreferences prefs = MyApplication.preferenceStore.getPreferences();
        long lastTime = prefs.getLong("last_play_time", 0);

        // 1000*60*60*12 is 43,200,000 ms: the game must not be running and the last play must be
        // over 12 hours ago; a missing last_play_time reads as 0 and passes.
        if (!UnityPlayerActivity.mIsRunning && System.currentTimeMillis() - lastTime > 1000*60*60*12) {

            if ( DeviceUtils.isNetworkAvailable(context)) {
                if (!sCalculatedProbility) {
                    sCalculatedProbility = true;
                    Random r = new Random();
                    if (r.nextFloat() < sNextNotificationChance) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void reduceProbability() {
        // Each ignore multiplies by 0.7: 1, 0.7, 0.49, 0.343, and the seventh ignore would give
        // about 0.082, so it is raised to the 0.1 floor.
        sNextNotificationChance *= 0.7f;
        if (sNextNotificationChance < 0.1f) {
            sNextNotificationChance = 0.1f;
        }

        MyApplication.preferenceStore.getPreferences().edit().putFloat("notif_probability", sNextNotificationChance).apply();
    }

    public static void launchFromNotification(boolean launchLuckSpin) {
        sIsFromNotification = true;
        sShouldLaunchLuckySpin = launchLuckSpin;
    }

    public static void ignoreNotification() {
        reduceProbability();
    }

    private static boolean isNormalUser() {
        return sMiss < 5;
    }

    public static void recordFirstOperation() {
        //如果点击后进入游戏，重置为100%。
        if (sIsFromNotification) {
            sNextNotificationChance = 1f;
            MyApplication.preferenceStore.getPreferences().edit().putFloat("notif_probability", sNextNotificationChance).apply();
        }
    }

    public static void recordCurrentMiss(int miss, String currentAnswer) {
        MyApplication.preferenceStore.getPreferences().edit().putInt("notif_miss_count", miss)
                .putString("notif_miss_answer", currentAnswer).apply();
        sMiss = miss;
        sAnswer = currentAnswer;
    }

    public static boolean shouldLaunchLuckySpin() {
        if (sShouldLaunchLuckySpin) {
            sShouldLaunchLuckySpin = false;
            return true;
        }
        return false;
    }
}
