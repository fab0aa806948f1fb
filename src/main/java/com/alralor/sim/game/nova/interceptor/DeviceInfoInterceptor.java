/*
 * Adds a header to every request that carries device and install details as JSON, reversed,
 * scrambled and encoded into one string. The header name is decoded from an encoded string on each
 * request. Identifiers come from AdvertisingIds when its first id is non-empty, and otherwise from
 * the DeviceInfo and UserStats fallbacks. If building the JSON throws, the header value is the
 * literal text "null" and the request still proceeds.
 */
package com.alralor.sim.game.nova.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.channel.ChannelInfo;
import com.fw.basemodules.referrer.ReferrerStore;
import com.fw.basemodules.utils.DeviceInfo;
import com.fw.basemodules.utils.Encoder;
import com.fw.basemodules.utils.Scrambler;
import com.fw.basemodules.utils.SystemUtil;
import com.fw.basemodules.utils.UserStats;
import com.fw.basemodules.ptoer.AdvertisingIds;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DeviceInfoInterceptor implements Interceptor {
    Context context;
    public DeviceInfoInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // The URL is rebuilt without changes. Only the header differs from the original request.
        HttpUrl.Builder url = original.url().newBuilder();

        // header() replaces any existing header with the same name instead of adding a second one.
        Request request = original.newBuilder()
                .header(Encoder.decode("WC1Qb3dlci1CeQ==", "utf8"), buildDeviceJson(context))
                .url(url.build())
                .build();
        return chain.proceed(request);
    }

    private static String buildDeviceJson(Context context) {

        try {
            String[] ids =  AdvertisingIds.getIds(context);
            // The first id decides two fields. When it is empty, gd comes from
            // DeviceInfo.getFallbackId and ss from the UserStats device id; otherwise gd is ids[0]
            // and ss is ids[1].
            boolean useDeviceId = TextUtils.isEmpty(ids[0]);

            JSONObject object = new JSONObject();
            String udid = DeviceInfo.getUdid(context);
            object.put("sv", Build.VERSION.SDK_INT);
            object.put("de", Build.MODEL);
            object.put("ud", udid);
            object.put("cn", ChannelInfo.getChannel(context));
            object.put("cv", DeviceInfo.getClientVersion(context));
            object.put("ad", "");
            object.put("gd", useDeviceId ? DeviceInfo.getFallbackId(context) : ids[0]);
            object.put("nt", DeviceInfo.getNetworkType(context));
            object.put("it", DeviceInfoInterceptor.getInstallTime(context));
            object.put("li", DeviceInfoInterceptor.getUpdateTime(context));
            object.put("hf", SystemUtil.hasTelephony(context) ? 1 : 0);
            object.put("iv", UserStats.getInstance(context).getInstallVersion());

            object.put("hl", Locale.getDefault().toString());

            String referrer = ReferrerStore.getReferrer(context);

            // A missing referrer or session id is written as an empty string, so the keys rs and
            // ss are always present.
            if (!TextUtils.isEmpty(referrer)) {
                object.put("rs", referrer);
            } else {
                object.put("rs", "");
            }

            String sessionId = useDeviceId ? getDeviceId(context) : ids[1];
            if (!TextUtils.isEmpty(sessionId)) {
                object.put("ss", sessionId);
            } else {
                object.put("ss", "");
            }

            // The JSON is reversed, scrambled with level 15, then encoded.
            return Encoder.encode(Scrambler.scramble(SystemUtil.reverse(object.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from getIds or the encoders, gives the four-character
            // string "null" rather than failing the request.
            return "null";
        }
    }

    /**
     * These three helpers only delegate to the UserStats instance for the given context.
     */
    public static long getInstallTime(Context context) {
        return UserStats.getInstance(context).getInstallTime();
    }

    public static long getUpdateTime(Context context) {
        return UserStats.getInstance(context).getUpdateTime();
    }

    public static String getDeviceId(Context context) {
        return UserStats.getInstance(context).getDeviceId();
    }

}
