/*
 * Request manager that hands out GlideRequest builders and keeps its default options as
 * GlideRequestOptions. as creates each builder, and asBitmap, asDrawable and load cast the results
 * of the base methods.
 */
package com.alralor.sim.game.nova.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates {@link GlideRequest} builders.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  protected void setRequestOptions(RequestOptions toSet) {
    // Plain options are copied into a fresh GlideRequestOptions through apply, so in both branches
    // the stored defaults have the subclass type.
    if (toSet instanceof GlideRequestOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(
          new GlideRequestOptions().apply(toSet));
    }
  }

  /**
   * The casts in asBitmap, asDrawable and load only succeed if the base builds its requests
   * through this method.
   */
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    // Each call creates a new builder bound to this manager and its context.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  public GlideRequest<Drawable> load(String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }
}
