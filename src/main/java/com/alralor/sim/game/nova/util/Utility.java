package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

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
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A content Uri for the image that the app's FileProvider lets the share target read. */
    public static Uri getImgSharePath(Context context, String imgPath) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imgPath));
    }

    public static void sendEmailToOffical(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + OFFICIAL_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getCurLevelFailureTimes(Context context) {
        return PreferenceUtils.getInt(context, "level_failure_times", 0);
    }

    public static int getMaxPassedLevel(Context context) {
        return PreferenceUtils.getInt(context, "max_passed_level", 0);
    }

    /** Empties the video folder. */
    public static void clearCacheFile(Context context) {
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
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
