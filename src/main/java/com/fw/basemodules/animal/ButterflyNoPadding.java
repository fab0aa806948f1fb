/*
 * launch packs the title, URL, three ints and the title flag into intent extras and starts the
 * page, on a new task when asked. onCreate reads these back to choose the title bar and then loads
 * the URL in a WebView that fills the window.
 */
package com.fw.basemodules.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * A page that shows a web link edge to edge, without padding; push messages of type 3 launch it.
 */
public class ButterflyNoPadding extends Activity {
    public static void launch(Context context, String title, String url, int extraInt, int source,
            int style, boolean showTitle, boolean newTask) {
        Intent intent = new Intent(context, ButterflyNoPadding.class)
                .putExtra("title", title)
                .putExtra("url", url)
                .putExtra("extra_int", extraInt)
                .putExtra("source", source)
                .putExtra("style", style)
                .putExtra("show_title", showTitle);
        // A caller that is not an activity, such as the application context, must pass newTask as
        // true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing show_title keeps the title bar. The title is settled before any content view
        // is set, because requestWindowFeature must come before setContentView.
        if (!intent.getBooleanExtra("show_title", true)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
