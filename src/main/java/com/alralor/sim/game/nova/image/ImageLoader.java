/*
 * Chained calls on a fresh loader collect a URL and an optional placeholder resource. into then
 * builds a Glide request from them and starts it for the view.
 */
package com.alralor.sim.game.nova.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alralor.sim.game.nova.glide.GlideApp;
import com.alralor.sim.game.nova.glide.GlideRequest;

/** Loads a picture from a URL into an ImageView through the app's Glide requests. */
public class ImageLoader {
    private final Context context;
    private String url;
    private int placeholder;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public void into(ImageView view) {
        GlideRequest<Drawable> request = GlideApp.with(context).load(url);
        // 0 is never a valid resource id, so it stands for no placeholder, the default.
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        request.into(view);
    }
}
