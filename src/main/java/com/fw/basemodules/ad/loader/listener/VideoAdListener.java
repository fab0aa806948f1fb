package com.fw.basemodules.ad.loader.listener;

/**
 * An AdListener that also hears the end of a full-screen ad: the reward earned and the close.
 */
public interface VideoAdListener extends AdListener {
    void onRewarded();

    void onClosed();
}
