package com.calvofen.call.screen.ringtones.call.data;

import io.reactivex.q;

import okhttp3.ab;

import retrofit2.b.f;
import retrofit2.b.t;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 与商店的对应的接口
 */

public interface StoreApi {

    /**
     * Module and page are fixed in the path, so this always fetches page 1 of that module.
     */
    @Headers({"Content-Type: application/json"})
    @f(a = "launcherzthemestore/rest/store/module/103013?pageId=1")
    q<ab> getStoreHome
            (@t(a = "phead") String param);

    /**
     * The module argument fills the {module} placeholder and the page arrives as a string.
     */
    @Headers({"Content-Type: application/json"})
    @f(a = "launcherzthemestore/rest/store/module/{module}/")
    q<ab> getStoreModule(@Path("module") String module,
                         @t(a = "phead") String param,
                         @t(a = "pageId") String page);
}
