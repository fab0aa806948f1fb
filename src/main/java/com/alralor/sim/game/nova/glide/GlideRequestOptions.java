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
   * Each short-named override forwards to a named method below. That method calls the base version
   * through super, so the pair never calls itself.
   */
  @Override
  public RequestOptions a() {
    return copyOptions();
  }

  @Override
  public RequestOptions a(float p1) {
    return sizeMultiplier(p1);
  }

  @Override
  public RequestOptions a(boolean p1) {
    return skipMemoryCache(p1);
  }

  @Override
  public RequestOptions b(DiskCacheStrategy p1) {
    return diskCacheStrategy(p1);
  }

  @Override
  public RequestOptions a(Priority p1) {
    return priority(p1);
  }

  @Override
  public RequestOptions a(int p1) {
    return placeholder(p1);
  }

  @Override
  public RequestOptions b(boolean p1) {
    return onlyRetrieveFromCache(p1);
  }

  @Override
  public RequestOptions a(int p1, int p2) {
    return override(p1, p2);
  }

  @Override
  public RequestOptions b(Key p1) {
    return transform(p1);
  }

  /**
   * clone goes through copyOptions and the base copy, not Object.clone.
   */
  @Override
  public Object clone() {
    return copyOptions();
  }

  @Override
  public <T> RequestOptions a(Option<T> p1,
       T p2) {
    return set(p1, p2);
  }

  @Override
  public RequestOptions b(Class<?> p1) {
    return decodeType(p1);
  }

  @Override
  public RequestOptions a(DownsampleStrategy p1) {
    return downsample(p1);
  }

  @Override
  public RequestOptions a(Transformation<Bitmap> p1) {
    return transformBitmap(p1);
  }

  @Override
  public RequestOptions a(RequestOptions p1) {
    return apply(p1);
  }

  @Override
  public RequestOptions d() {
    return dontAnimate();
  }

  @Override
  public RequestOptions e() {
    return dontTransform();
  }

  @Override
  public RequestOptions f() {
    return optionalCenterCrop();
  }

  @Override
  public RequestOptions g() {
    return centerCrop();
  }

  @Override
  public RequestOptions h() {
    return fitCenter();
  }

  /**
   * Each named method casts the base result back to this type. The cast throws ClassCastException
   * if the base returns some other RequestOptions instance.
   */
  public GlideRequestOptions sizeMultiplier(float p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  /**
   * super.a(p1) is picked by parameter type: boolean here, float in sizeMultiplier, int in
   * placeholder and (int, int) in override. Changing a parameter type would route to a different
   * base option without any error.
   */
  public GlideRequestOptions skipMemoryCache(boolean p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy p1) {
    return (GlideRequestOptions) super.b(p1);
  }

  public GlideRequestOptions priority(Priority p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  public GlideRequestOptions placeholder(int p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  public GlideRequestOptions onlyRetrieveFromCache(boolean p1) {
    return (GlideRequestOptions) super.b(p1);
  }

  public GlideRequestOptions override(int p1, int p2) {
    return (GlideRequestOptions) super.a(p1, p2);
  }

  public GlideRequestOptions transform(Key p1) {
    return (GlideRequestOptions) super.b(p1);
  }

  public GlideRequestOptions copyOptions() {
    return (GlideRequestOptions) super.a();
  }

  public <T> GlideRequestOptions set(Option<T> p1, T p2) {
    return (GlideRequestOptions) super.a(p1, p2);
  }

  public GlideRequestOptions decodeType(Class<?> p1) {
    return (GlideRequestOptions) super.b(p1);
  }

  public GlideRequestOptions downsample(DownsampleStrategy p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.d();
  }

  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.e();
  }

  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.f();
  }

  public GlideRequestOptions transformBitmap(Transformation<Bitmap> p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  /**
   * GlideRequest and GlideRequests call this on a fresh instance to turn plain options into this
   * type.
   */
  public GlideRequestOptions apply(RequestOptions p1) {
    return (GlideRequestOptions) super.a(p1);
  }

  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.g();
  }

  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.h();
  }
}
