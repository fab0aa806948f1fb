package com.alralor.sim.game.nova.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fw.basemodules.referrer.ReferrerStore;

/**
 * Takes the store's install-referrer broadcast: keeps the referrer for ReferrerStore and, until
 * its stat is sent, for ServerStatReporter, then reports it.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("INSTALL_REFERRER", referrer).putString(ReferrerStore.KEY, referrer).apply();
        ServerStatReporter.sendReferrerStat(context.getApplicationContext(), referrer);
    }
}
