/*
 * Defines a store data source that returns page loads and module id lookups as Observables, plus
 * writes that persist store data and the module id.
 */
package com.calvofen.call.screen.ringtones.call.api;

import com.calvofen.call.screen.ringtones.call.model.StoreData;

import io.reactivex.Observable;

public interface StoreRepository {
    Observable<StoreData> loadPages(int moduleId, int page);

    Observable<Integer> getModuleId();

    void saveStoreData(StoreData storeData,long cacheTime);

    void setModuleId(int moduleId);
}
