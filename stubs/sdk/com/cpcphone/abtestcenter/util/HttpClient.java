// Stand-in for the A/B-test centre SDK's HTTP helper (not served by any registry): an asynchronous GET
// through OkHttp, answered on OkHttp's callback thread.
package com.cpcphone.abtestcenter.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void request(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
