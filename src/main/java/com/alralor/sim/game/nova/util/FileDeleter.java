package com.alralor.sim.game.nova.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileDeleter {
    public static void delete(String path, Context context) {
        deleteAndNotify(path, context);
    }

    /** Deletes the file and asks the media store to scan its path, so the store drops it too. */
    public static void deleteAndNotify(String path, Context context) {
        File file = new File(path);
        if (file.delete()) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
