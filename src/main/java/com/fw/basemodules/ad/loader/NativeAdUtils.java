/*
 * Helpers for native ad configs and ads. findNativeFormat picks a unit's first format of type 1.
 * getLandingUrl reads an ad's click Uri out of private fields by reflection and returns its
 * target. Neither throws: the format lookup returns null, and the landing lookup returns "unknown"
 * or "error".
 */
package com.fw.basemodules.ad.loader;

import android.net.Uri;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.config.AdFormat;

import java.lang.reflect.Field;

public class NativeAdUtils {

    public static AdFormat findNativeFormat(AdConfig.AdUnit config) {
        // A null config, or a null or empty format list, gives null.
        if (config != null && config.formats != null && config.formats.size() > 0) {
            for (AdFormat nativeFormat : config.formats) {
                if (nativeFormat.type == 1) {
                    return nativeFormat;
                }
            }
        }
        return null;
    }

    public static String getLandingUrl(NativeAd currentAd) {
        try {
            // Reads NativeAd's private field "a", then field "d" of the object stored there, cast
            // to a Uri; both names must match the SDK in use.
            Field fadImpl = NativeAd.class.getDeclaredField("a");
            if (fadImpl != null) {
                fadImpl.setAccessible(true);
                Object adImpl = fadImpl.get(currentAd);
                Field fmClickUri = adImpl.getClass().getDeclaredField("d");
                if (fmClickUri != null) {
                    fmClickUri.setAccessible(true);
                    Uri clickUri = (Uri) fmClickUri.get(adImpl);
                    String host = clickUri.getHost();
                    // For example, host open_link with ?link=X returns X, and host store returns
                    // the store_id parameter. A missing parameter gives null, and any other host
                    // gives "unknown".
                    if ("open_link".equalsIgnoreCase(host)) {
                        return clickUri.getQueryParameter("link");
                    } else if ("store".equalsIgnoreCase(host)) {
                        return clickUri.getQueryParameter("store_id");
                    } else {
                        return "unknown";
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Other failures, such as a null ad or a null Uri, end in "error" too.
            e.printStackTrace();
        }
        return "error";
    }
}
