/*
 * Keeps the module id and the first store page both in memory and in the Store-Cache preferences,
 * with store data persisted as Gson JSON. Reads fill the memory fields from preferences on first
 * use, and writes update memory and preferences together. A module id of -1 means none is known.
 */
package com.calvofen.call.screen.ringtones.call.impl;

import com.calvofen.call.screen.ringtones.call.api.StoreCache;
import com.calvofen.call.screen.ringtones.call.api.StoreRepository;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CachedStoreRepository implements StoreRepository{
    /**
     * -1 until an id is read or set; both fields are volatile because reads and writes may come
     * from different threads.
     */
    private volatile int cachedModuleId = -1;
    private volatile StoreData cachedStore;
    private StoreCache cache;
    Gson gson;

    public CachedStoreRepository(){
        cache = ConfigProxyFactory.create(StoreCache.class);
        gson = new Gson();
    }

    @Override
    public Observable<StoreData> loadPages(final int moduleId, final int page) {
        final int cachedId = cache.getModuleId();
        // Only page 1 of the module id last persisted is served from here. Any other page or
        // module falls through to Observable.empty(). The stored id is re-read on every call instead
        // of using cachedModuleId.
        if(page == 1 && moduleId == cachedId){
            if(cachedStore != null){
                return Observable.just(cachedStore);
            }else{
                // The preferences read and parse run only at subscription. If no JSON is stored or
                // Gson yields null, the Observable completes without an item, just like the empty
                // case below.
                return Observable.create(new ObservableOnSubscribe<StoreData>() {
                    @Override
                    public void subscribe(ObservableEmitter<StoreData> emitter) throws Exception {
                        String json = cache.getStoreData();
                        if(json != null){
                            StoreData store = gson.fromJson(json,StoreData.class);
                            if(store != null){
                                cachedStore = store;
                                emitter.onNext(store);
                            }
                        }

                        emitter.onComplete();
                    }
                });
            }
        }

        return Observable.empty();
    }

    @Override
    public Observable<Integer> getModuleId() {
        Observable<Integer> moduleId;
        // Returns null, not an empty Observable, when neither memory nor preferences hold an id;
        // CompositeStoreRepository tests for that null. Example: preferences hold 7, so
        // cachedModuleId becomes 7 and just(7) is returned; a stored -1 leaves the field at -1, so
        // the next call reads preferences again.
        if(cachedModuleId != -1){
            moduleId = Observable.just(cachedModuleId);
        }else {
            cachedModuleId = cache.getModuleId();
            moduleId = cachedModuleId  != -1 ? Observable.just(cachedModuleId) : null;
        }
        return moduleId;
    }

    @Override
    public void saveStoreData(StoreData storeData, long cacheTime) {
        cachedStore = storeData;
        String json = gson.toJson(storeData);
        cache.setStoreData(json);
    }

    @Override
    public void setModuleId(int moduleId) {
        // Preferences are written only when the id changes; before any read the field is -1, so
        // the first id set is always written.
        if(cachedModuleId != moduleId) {
            cachedModuleId = moduleId;
            cache.setModuleId(moduleId);
        }
    }
}
