/*
 * Adds a Content-Type header and an X-Signature header to requests for the store REST path under
 * the configured base address. Requests that already carry an X-Signature, and all other requests,
 * pass through unchanged. The signed text is the upper-cased method, the path and the query, each
 * followed by a newline.
 */
package com.calvofen.call.screen.ringtones.engine.net;

import com.calvofen.call.screen.ringtones.utils.SignatureUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();

    HttpUrl originalHttpUrl = original.url();
    Response response;
    // This is a plain substring test on the whole URL, so the scheme and host text must match the
    // property value exactly.
    if (originalHttpUrl.toString().contains(System.getProperty("store.base.url", "https://api.example/") + "launcherzthemestore/rest/store/")
        && original.header("X-Signature") == null) {
      StringBuilder builder = new StringBuilder();
      builder.append(original.method().toUpperCase());
      builder.append("\n");
      builder.append(buildPath(originalHttpUrl));
      builder.append("\n");
      builder.append(buildQuery(originalHttpUrl));
      builder.append("\n");
      String signature = SignatureUtils.sign(builder.toString());
      // Request customization: add request headers
      Request.Builder requestBuilder =
          original.newBuilder().addHeader("Content-Type", "application/json").addHeader("X-Signature", signature);
      Request request = requestBuilder.build();
      response = chain.proceed(request);
    } else {
      response = chain.proceed(original);
    }

    return response;
  }

  /**
   * Rebuilds the path from its decoded segments; for example, segments a and b give /a/b.
   */
  private String buildPath(HttpUrl httpUrl) {
    StringBuilder stringBuilder = new StringBuilder();
    for (String string : httpUrl.pathSegments()) {
      stringBuilder.append("/");
      stringBuilder.append(string);
    }
    return stringBuilder.toString();
  }

  /**
   * Joins decoded name=value pairs in the order they appear in the URL, with no sorting; for
   * example, ?b=2&a=1 gives b=2&a=1.
   */
  private String buildQuery(HttpUrl httpUrl) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < httpUrl.querySize(); i++) {
      if (i != 0) {
        builder.append("&");
      }
      builder.append(httpUrl.queryParameterName(i));
      builder.append("=");
      builder.append(httpUrl.queryParameterValue(i));
    }
    return builder.toString();
  }
}
