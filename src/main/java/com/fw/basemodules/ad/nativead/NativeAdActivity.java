package com.fw.basemodules.ad.nativead;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * A plain panel over the game with the native ad's title, body and call to action; the ad logs
 * its impression when the panel is registered with it. Back closes it.
 */
public class NativeAdActivity extends Activity {
    /** The ad NativeAdLoader.show hands over. */
    static NativeAd pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAd ad = pending;
        pending = null;
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[]{ad.getAdTitle(), ad.getAdBody(), ad.getAdCallToAction()}) {
            TextView view = new TextView(this);
            view.setText(text);
            panel.addView(view);
        }
        setContentView(panel);
        ad.registerViewForInteraction(panel);
    }
}
