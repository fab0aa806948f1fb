package com.alralor.sim.game.nova.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point that hands out the app's typed request manager.
 */
public final class GlideApp {
  /**
   * The cast requires the manager returned for this context to be a GlideRequests, or it throws
   * ClassCastException.
   */
  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
