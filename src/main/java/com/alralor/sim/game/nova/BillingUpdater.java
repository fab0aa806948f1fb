package com.alralor.sim.game.nova;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alralor.sim.game.nova.billing.client.BillingListener;

/**
 * The billing client's listener: passes readiness and purchases on to the screen that sells, and
 * tells the player when billing cannot be used. The game may call in from its own thread, so what
 * the player sees is posted to the main thread.
 */
public class BillingUpdater {
    private static final String TAG = "BillingUpdater";

    private final BillingListener mListener;

    public BillingUpdater(BillingListener listener) {
        mListener = listener;
    }

    public void onBillingClientSetupFinished() {
        mListener.notifyBillingManagerReady();
    }

    public void onPurchaseSuccess(String sku) {
        mListener.onPurchaseSuccess(sku);
    }

    public void onBillingUnavailable() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.appContext, R.string.billing_unavailable,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onPurchaseFlowStarted() {
        Log.i(TAG, "purchase flow started");
    }
}
