// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: keeps the platform keys and
// FileProvider authorities in memory (no Umeng or platform server is contacted).
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinAppId, weixinAppSecret, wxFileProvider;
    public static String qqAppId, qqAppKey, qqFileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
