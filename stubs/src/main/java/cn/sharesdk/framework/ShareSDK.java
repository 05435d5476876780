// Stand-in for ShareSDK, which no registry serves.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's entry point (the SDK is not served by any registry).
 * Knows the two WeChat platforms the apps share to; shares go nowhere (see Platform).
 */
public class ShareSDK {
    private static Context context;

    public static void initSDK(Context c) {
        context = c;
    }

    public static void stopSDK(Context c) {
        context = null;
    }

    /** The platform of that name, or null when the SDK is not started or knows no such platform. */
    public static Platform getPlatform(String name) {
        if (context == null) {
            return null;
        }
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
