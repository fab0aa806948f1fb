/*
 * Static helpers with no state of their own. Files go under the app's external files folder, or
 * the internal one when there is none. Progress counters are read from the player prefs through
 * PreferenceUtils. Outward actions are started as intents; only playVideo catches a missing
 * handler here.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {
    private static final String OFFICIAL_EMAIL = "support@example.com";

    /** The folder the game saves its screenshots in; it exists once this returns. */
    public static String getImageFilePathDir(Context context) {
        return folder(context, "image");
    }

    /** The folder the game saves its recorded videos in; it exists once this returns. */
    public static String getVideoFilePathDir(Context context) {
        return folder(context, "video");
    }

    private static String folder(Context context, String name) {
        // getExternalFilesDir answers null when external storage is unavailable, hence the
        // internal fallback.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        // The result of mkdirs is ignored because it is also false when the folder already exists;
        // the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A content Uri for the image that the app's FileProvider lets the share target read. */
    public static Uri getImageShareUri(Context context, String imgPath) {
        // The authority must match a provider declared as package + ".fileprovider"; a path
        // outside that provider's roots makes getUriForFile throw.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imgPath));
    }

    public static void sendEmailToOfficial(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + OFFICIAL_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version.
            return "";
        }
    }

    public static int getCurLevelFailureTimes(Context context) {
        // Both counters read 0 until the game stores them.
        return PreferenceUtils.getInt(context, "level_failure_times", 0);
    }

    public static int getMaxPassedLevel(Context context) {
        return PreferenceUtils.getInt(context, "max_passed_level", 0);
    }

    /** Empties the video folder. */
    public static void clearCacheFile(Context context) {
        // listFiles answers null when the folder is unreadable or not a folder. Plain files are
        // deleted, but a non-empty subfolder stays.
        File[] files = new File(getVideoFilePathDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void hideSoftKey(Activity activity) {
        View view = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view of this window can use the decor view's token, so whichever field has focus
        // loses the keyboard.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest pixel for positive values: 10dp at density 2.75 is 27.5,
        // and 28.0 becomes 28.
        return (int) (dpValue * scale + 0.5F);
    }

    /** A comment's time (milliseconds) as "yyyy-MM-dd HH:mm". */
    public static String formatCommentTime(long time) {
        // Formats in the device's default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Narrows the tab indicator: each tab gets these margins (dp) at its sides, and the indicator,
     * drawn under the tab's width, shrinks with it.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The tab strip is the TabLayout's only child.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        int left = dip2px(tabs.getContext(), leftDip);
        int right = dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Padding is cleared so that only the margins narrow each tab.
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    /** Opens a video player for a URL or a local file path. */
    public static void playVideo(Context context, String path) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context needs NEW_TASK, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no video player installed, the failure is only logged.
            e.printStackTrace();
        }
    }

    public static boolean isGooglePlayExist(Context context) {
        return isInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookExist(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that case
     * means false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
