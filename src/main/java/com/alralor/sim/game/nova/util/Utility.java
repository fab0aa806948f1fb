package com.alralor.sim.game.nova.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utility {
    public static boolean isGooglePlayExist(Context context) {
        return isInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookExist(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
