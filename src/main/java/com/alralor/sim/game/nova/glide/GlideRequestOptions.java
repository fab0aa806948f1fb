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
   * Each short-named method forwards to a named method below. That method calls the base version
   * through super, so the pair never calls itself.
   */
  public RequestOptions a() {
    return copyOptions();
  }

  public RequestOptions a(float p1) {
    return sizeMultiplier(p1);
  }

  public RequestOptions a(boolean p1) {
    return skipMemoryCache(p1);
  }

  public RequestOptions b(DiskCacheStrategy p1) {
    return diskCacheStrategy(p1);
  }

  public RequestOptions a(Priority p1) {
    return priority(p1);
  }

  public RequestOptions a(int p1) {
    return placeholder(p1);
  }

  public RequestOptions b(boolean p1) {
    return onlyRetrieveFromCache(p1);
  }

  public RequestOptions a(int p1, int p2) {
    return override(p1, p2);
  }

  public RequestOptions b(Key p1) {
    return transform(p1);
  }

  /**
   * clone goes through copyOptions and the base copy, not Object.clone.
   */
  @Override
  public GlideRequestOptions clone() {
    return copyOptions();
  }

  public <T> RequestOptions a(Option<T> p1,
       T p2) {
    return set(p1, p2);
  }

  public RequestOptions b(Class<?> p1) {
    return decodeType(p1);
  }

  public RequestOptions a(DownsampleStrategy p1) {
    return downsample(p1);
  }

  public RequestOptions a(Transformation<Bitmap> p1) {
    return transformBitmap(p1);
  }

  public RequestOptions a(RequestOptions p1) {
    return apply(p1);
  }

  public RequestOptions d() {
    return dontAnimate();
  }

  public RequestOptions e() {
    return dontTransform();
  }

  public RequestOptions f() {
    return optionalCenterCrop();
  }

  public RequestOptions g() {
    return centerCrop();
  }

  public RequestOptions h() {
    return fitCenter();
  }

  /**
   * Each named method casts the base result back to this type. The cast throws ClassCastException
   * if the base returns some other RequestOptions instance.
   */
  public GlideRequestOptions sizeMultiplier(float p1) {
    return (GlideRequestOptions) super.sizeMultiplier(p1);
  }

  public GlideRequestOptions skipMemoryCache(boolean p1) {
    return (GlideRequestOptions) super.skipMemoryCache(p1);
  }

  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy p1) {
    return (GlideRequestOptions) super.diskCacheStrategy(p1);
  }

  public GlideRequestOptions priority(Priority p1) {
    return (GlideRequestOptions) super.priority(p1);
  }

  public GlideRequestOptions placeholder(int p1) {
    return (GlideRequestOptions) super.placeholder(p1);
  }

  public GlideRequestOptions onlyRetrieveFromCache(boolean p1) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(p1);
  }

  public GlideRequestOptions override(int p1, int p2) {
    return (GlideRequestOptions) super.override(p1, p2);
  }

  public GlideRequestOptions transform(Key p1) {
    return (GlideRequestOptions) super.signature(p1);
  }

  public GlideRequestOptions copyOptions() {
    return (GlideRequestOptions) super.clone();
  }

  public <T> GlideRequestOptions set(Option<T> p1, T p2) {
    return (GlideRequestOptions) super.set(p1, p2);
  }

  public GlideRequestOptions decodeType(Class<?> p1) {
    return (GlideRequestOptions) super.decode(p1);
  }

  public GlideRequestOptions downsample(DownsampleStrategy p1) {
    return (GlideRequestOptions) super.downsample(p1);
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

  public GlideRequestOptions transformBitmap(Transformation<Bitmap> p1) {
    return (GlideRequestOptions) super.transform(p1);
  }

  /**
   * GlideRequest and GlideRequests call this on a fresh instance to turn plain options into this
   * type.
   */
  public GlideRequestOptions apply(RequestOptions p1) {
    return (GlideRequestOptions) super.apply(p1);
  }

  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }
}
