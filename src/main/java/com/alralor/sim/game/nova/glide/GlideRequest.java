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
   * Short-named methods forward to the typed methods, so chained calls keep returning
   * GlideRequest.
   */
  public RequestBuilder a(RequestOptions p1) {
    return apply(p1);
  }

  public RequestBuilder a(Object p1) {
    return loadModel(p1);
  }

  public RequestBuilder a(String p1) {
    return loadString(p1);
  }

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
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions =
          ( (GlideRequestOptions) getMutableOptions()).placeholder(p1);
    } else {
      requestOptions =
          new GlideRequestOptions()
                .apply(requestOptions)
                .placeholder(p1);
    }
    return this;
  }

  /**
   * Same conversion as placeholder. The fragment passes a time-based ObjectKey through here.
   */
  public GlideRequest<TranscodeType> transform(Key p1) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions =
          ( (GlideRequestOptions) getMutableOptions()).transform(p1);
    } else {
      requestOptions =
          new GlideRequestOptions()
                .apply(requestOptions)
                .transform(p1);
    }
    return this;
  }

  public GlideRequest<TranscodeType> apply(RequestOptions p1) {
    return (GlideRequest<TranscodeType>) super.apply((RequestOptions) p1);
  }

  public GlideRequest<TranscodeType> loadModel(Object p1) {
    return (GlideRequest<TranscodeType>) super.load(p1);
  }

  public GlideRequest<TranscodeType> loadString(String p1) {
    return (GlideRequest<TranscodeType>) super.load(p1);
  }

  /**
   * clone and copy share this path, so both return a GlideRequest.
   */
  public GlideRequest<TranscodeType> copy() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    return copy();
  }
}
