/*
 * Retrofit endpoints for the store, each returning the raw response body as an RxJava Observable.
 * getStoreHome always asks for page 1 of a fixed module. getStoreModule puts the module into the
 * path and sends the page as pageId.
 */
package com.calvofen.call.screen.ringtones.call.data;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 与商店的对应的接口
 */

public interface StoreApi {

    @Headers({"Content-Type: application/json"})
    @GET("launcherzthemestore/rest/store/module/103013?pageId=1")
    Observable<ResponseBody> getStoreHome
            (@Query("phead") String param);

    @Headers({"Content-Type: application/json"})
    @GET("launcherzthemestore/rest/store/module/{module}/")
    Observable<ResponseBody> getStoreModule(@Path("module") String module,
                         @Query("phead") String param,
                         @Query("pageId") String page);
}
