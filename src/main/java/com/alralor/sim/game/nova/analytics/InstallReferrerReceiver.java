package com.alralor.sim.game.nova.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Takes the store's install-referrer broadcast: keeps the referrer where ReferrerStore and
 * ServerStatReporter read it, then reports it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("INSTALL_REFERRER", referrer).apply();
        ServerStatReporter.sendReferrerStat(context.getApplicationContext(), referrer);
    }
}
