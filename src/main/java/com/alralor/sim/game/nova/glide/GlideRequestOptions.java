/*
 * Extends Glide's RequestOptions so that every chained builder call returns GlideRequestOptions,
 * which keeps chains typed for GlideRequest and GlideRequests. Each method only delegates to the
 * base method and casts the result; the casts hold while the base returns this object or a copy
 * made through clone, since Object.clone keeps the runtime class. Plain RequestOptions are
 * converted elsewhere by creating a new instance and calling apply on it.
 */
package com.alralor.sim.game.nova.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose builder methods return this type instead of the base options.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  /**
   * clone routes to copyOptions, whose super.clone() is a non-virtual call to the base copy, so
   * the two methods never call each other in a loop.
   */
  @Override
  public GlideRequestOptions clone() {
    return copyOptions();
  }

  public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  public GlideRequestOptions skipMemoryCache(boolean skip) {
    return (GlideRequestOptions) super.skipMemoryCache(skip);
  }

  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  public GlideRequestOptions placeholder(int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  public GlideRequestOptions signature(Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  public GlideRequestOptions copyOptions() {
    return (GlideRequestOptions) super.clone();
  }

  /**
   * The type parameter ties the value to its Option, so a mismatched value type is rejected at
   * compile time.
   */
  public <T> GlideRequestOptions set(Option<T> option, T value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  /**
   * Merges the options set on other into this instance; GlideRequest and GlideRequests use it to
   * turn plain RequestOptions into this type.
   */
  public GlideRequestOptions apply(RequestOptions other) {
    return (GlideRequestOptions) super.apply(other);
  }

  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }
}
