package com.alralor.sim.game.nova.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request builder whose chained calls return this type and use {@link GlideRequestOptions}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * Short-named overrides forward to the typed methods, so chained calls keep returning
   * GlideRequest.
   */
  @Override
  public RequestBuilder a(RequestOptions p1) {
    return apply(p1);
  }

  @Override
  public RequestBuilder a(Object p1) {
    return loadModel(p1);
  }

  @Override
  public RequestBuilder a(String p1) {
    return loadString(p1);
  }

  @Override
  public RequestBuilder b() {
    return copy();
  }

  /**
   * Package-private, so only code in this package, such as GlideRequests.as, can create builders.
   */
  GlideRequest(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Options of another type are first copied into a new GlideRequestOptions through apply, then
   * the placeholder is added. Either way the result replaces b, and this builder is returned for
   * chaining.
   */
  public GlideRequest<TranscodeType> placeholder(int p1) {
    if (a() instanceof GlideRequestOptions) {
      b =
          ( (GlideRequestOptions) a()).placeholder(p1);
    } else {
      b =
          new GlideRequestOptions()
                .apply(b)
                .placeholder(p1);
    }
    return this;
  }

  /**
   * Same conversion as placeholder. The fragment passes a time-based ObjectKey through here.
   */
  public GlideRequest<TranscodeType> transform(Key p1) {
    if (a() instanceof GlideRequestOptions) {
      b =
          ( (GlideRequestOptions) a()).transform(p1);
    } else {
      b =
          new GlideRequestOptions()
                .apply(b)
                .transform(p1);
    }
    return this;
  }

  public GlideRequest<TranscodeType> apply(RequestOptions p1) {
    return (GlideRequest<TranscodeType>) super.a((RequestOptions) p1);
  }

  public GlideRequest<TranscodeType> loadModel(Object p1) {
    return (GlideRequest<TranscodeType>) super.a(p1);
  }

  public GlideRequest<TranscodeType> loadString(String p1) {
    return (GlideRequest<TranscodeType>) super.a(p1);
  }

  /**
   * clone and copy share this path, so both return a GlideRequest.
   */
  public GlideRequest<TranscodeType> copy() {
    return (GlideRequest<TranscodeType>) super.b();
  }

  @Override
  public Object clone() {
    return copy();
  }
}
