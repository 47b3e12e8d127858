/*
 * Declares typed access to the "Store-Cache" preferences file, mapping the module id and the store
 * JSON string to their keys; ConfigProxyFactory builds the implementation in
 * CachedStoreRepository.
 */
package com.calvofen.call.screen.ringtones.call.api;

import github.hellocsl.prefs.SetKey;
import github.hellocsl.prefs.PrefsFile;
import github.hellocsl.prefs.GetKey;

@PrefsFile("Store-Cache")
public interface StoreCache {

    @GetKey("module_id")
    int getModuleId();

    @SetKey("module_id")
    void setModuleId(int moduleId);

    @SetKey("store_data")
    void setStoreData(String json);

    @GetKey("store_data" )
    String getStoreData();
}
