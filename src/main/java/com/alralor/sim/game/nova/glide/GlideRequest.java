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
   * the placeholder is added. Either way the result replaces requestOptions, and this builder is
   * returned for chaining.
   */
  public GlideRequest<TranscodeType> placeholder(int resourceId) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions =
          ( (GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
    } else {
      requestOptions =
          new GlideRequestOptions()
                .apply(requestOptions)
                .placeholder(resourceId);
    }
    return this;
  }

  /**
   * Same conversion as placeholder. The fragment passes a time-based ObjectKey through here.
   */
  public GlideRequest<TranscodeType> signature(Key signature) {
    if (getMutableOptions() instanceof GlideRequestOptions) {
      requestOptions =
          ( (GlideRequestOptions) getMutableOptions()).signature(signature);
    } else {
      requestOptions =
          new GlideRequestOptions()
                .apply(requestOptions)
                .signature(signature);
    }
    return this;
  }

  public GlideRequest<TranscodeType> apply(RequestOptions options) {
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  public GlideRequest<TranscodeType> load(Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  public GlideRequest<TranscodeType> load(String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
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
