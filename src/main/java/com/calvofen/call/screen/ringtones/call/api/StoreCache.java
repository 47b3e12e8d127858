package com.calvofen.call.screen.ringtones.call.api;

import github.hellocsl.a.a.a_2;
import github.hellocsl.a.a.c;
import github.hellocsl.a.a.d;

/**
 * Each getter and setter pair names the same key string, so rename both together or the stored
 * value is no longer found.
 */
@c(a="Store-Cache")
public interface StoreCache {

    @d(a = "module_id")
    int getModuleId();

    @a_2(a = "module_id")
    void setModuleId(int moduleId);

    @a_2(a = "store_data")
    void setStoreData(String json);

    @d(a = "store_data" )
    String getStoreData();
}
