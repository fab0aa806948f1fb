/*
 * Links the game's Unity side with AdManager in both directions. Load and show requests from Unity
 * are posted to the UI thread of UnityPlayerActivity.sPlayerActivity, while the status checks run
 * directly on the calling thread. Ad events go back through UnitySendMessage to the "AdBridge"
 * object, with the ad id as decimal text, or an empty string for the record messages.
 */
package com.alralor.sim.game.nova.adbridge;

import android.util.Log;

import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UnityAdBridge
{
    public static void loadAd(final int adId)
    {
        runSafelyOnUiThread(new Runnable()
        {
            public void run()
            {
                AdManager.load(adId);
            }
        });
    }

    public static void showAd(final int adId)
    {
        runSafelyOnUiThread(new Runnable()
        {
            public void run()
            {
                // The boolean from show is dropped; the game learns the outcome only from later
                // callbacks.
                AdManager.show(adId);
            }
        });
    }

    /**
     * Runs on the caller's thread rather than being posted to the UI thread.
     */
    public static boolean isAdLoaded(int adId)
    {
        return AdManager.isLoaded(adId);
    }

    public static boolean isAdLoadedWhenShow(int adId)
    {
        return AdManager.isLoadedWhenShow(adId);
    }

    public static boolean isLoadAdOnVideoClose(int adId)
    {
        return AdManager.isLoadOnVideoClose(adId);
    }

    public static void onAdFailure(int adId)
    {
        // For example, adId 3 sends the method "OnAdFailure" with the message "3".
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdFailure", String.valueOf(adId));
    }

    public static void onAdLoaded(int adId)
    {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdLoaded", String.valueOf(adId));
    }

    public static void onAdRewarded(int adId)
    {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdRewarded", String.valueOf(adId));
    }

    public static void onAdClicked(int adId)
    {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClicked", String.valueOf(adId));
    }

    public static void onAdClosed(int adId)
    {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClosed", String.valueOf(adId));
    }

    public static void pauseRecord()
    {
        UnityPlayer.UnitySendMessage("AdBridge", "PauseRecord", "");
    }

    public static void resumeRecord()
    {
        UnityPlayer.UnitySendMessage("AdBridge", "ResumeRecord", "");
    }

    public static void stopRecord()
    {
        UnityPlayer.UnitySendMessage("AdBridge", "StopRecord", "");
    }

    public static void logMsg(final String message)
    {
        runSafelyOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.e("unity_log", message);
            }
        });
    }

    /**
     * Does nothing when no activity is registered, so a load or show requested before the activity
     * exists is lost. Any Exception from the task is printed and swallowed instead of reaching the
     * UI thread.
     */
    private static void runSafelyOnUiThread(final Runnable task)
    {
        if (UnityPlayerActivity.sPlayerActivity == null)
            return;
        UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
}
