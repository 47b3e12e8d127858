/*
 * Retrofit interface for streamed GET requests to absolute URLs, fetching either the whole body or
 * only the range named in a Range header value.
 */
package com.calvofen.call.screen.ringtones.engine.net.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {

  /**
   * 下载文件
   */
  @Streaming @GET Observable<ResponseBody> fetch(@Url String url);

  /**
   * 断点下载
   */
  @Streaming @GET
  Observable<ResponseBody> fetchRange(@Url String url, @Header(value = "Range") String range);
}
