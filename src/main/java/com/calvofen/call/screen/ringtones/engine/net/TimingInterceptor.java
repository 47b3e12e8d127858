/*
 * Passes each request down the chain unchanged and returns its response, reading the nanosecond
 * clock before and after the call.
 */
package com.calvofen.call.screen.ringtones.engine.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class TimingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        return response;
    }
}
