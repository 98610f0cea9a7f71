/*
 * Builds an xUtils HttpUtils client with a socket timeout of 30000 ms (30 s).
 */
package com.velrodor.metal.util;

import com.lidroid.xutils.HttpUtils;

/**
 * @brief : http util
 */
public class HttpUtil {

    public static HttpUtils getDefaultHttpUtils() {
        HttpUtils http = new HttpUtils();
        http.configSoTimeout(30000);
        return http;
    }

}
