/*
 * Combines a local and a remote StoreRepository. Page loads emit the local result first and then
 * the remote one, and remote first pages are written back through saveStoreData. Module ids come
 * from local when present, with a remote refresh stored for later calls, or from remote alone when
 * local has none. saveStoreData also rolls the refresh timestamps in RefreshConfig.
 */
package com.calvofen.call.screen.ringtones.call.impl;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.call.api.StoreRepository;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.engine.prefs.ConfigProxyFactory;
import com.calvofen.call.screen.ringtones.main.home.RefreshConfig;
import com.calvofen.call.screen.ringtones.rx.scheduler.RxSchedulers;
import com.calvofen.call.screen.ringtones.statistics.StatisticsReporter;
import com.calvofen.call.screen.ringtones.utils.TimingLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class CompositeStoreRepository implements StoreRepository {
    StoreRepository remote;
    StoreRepository local;
    public CompositeStoreRepository(StoreRepository remote,StoreRepository local){
        this.remote = remote;
        this.local = local;
    }

    @Override
    public Observable<StoreData> loadPages(final int moduleId, final int page) {
        StatisticsReporter.reportAction("c000_source_requst");
        // concat subscribes to the remote source only after the local one completes, and the
        // remote request runs even when local emitted. Example: page 1 of the cached module yields
        // the cached store, then the network store, which is saved; page 2 yields only the network
        // store, unsaved.
        return Observable.concat(local.loadPages(moduleId,page)
                        ,remote.loadPages(moduleId,page)
                            .doOnNext(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    saveIfFirstPage((StoreData) o);
                                }

                                public void saveIfFirstPage(StoreData storeData) throws Exception{
                                    StatisticsReporter.reportAction("c000_source_requst_re");
                                    // Only page 1 is persisted, matching the local source, which
                                    // serves nothing but page 1; the cache time passed is -1.
                                    if(page == 1  && storeData != null){
                                        saveStoreData(storeData,-1);
                                    }
                                }
                            }));
    }

    @Override
    public Observable<Integer> getModuleId() {
        // A null from local means no stored id, which selects the remote-only branch below.
        Observable<Integer> moduleIds = local.getModuleId() ;
        if(moduleIds != null){
            //从线上刷新一下相关的ModuleId
            remote.getModuleId()
                    .compose(RxSchedulers.<Integer>applySchedulers())
                    .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    cacheModuleId((Integer)o);
                                }

                                public void cacheModuleId(Integer moduleId) throws Exception{
                                    local.setModuleId(moduleId);
                                }
                            },new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            logError((Throwable) o);
                                        }

                                        public void logError(Throwable e) throws Exception{
                                            e.printStackTrace();
                                        }
                                    }
                    );
        }else {
            // With no local id the remote Observable itself is returned, and each id it emits is
            // stored through setModuleId before the subscriber receives it.
            moduleIds = remote.getModuleId()
                    .doOnNext(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            forwardModuleId((Integer)o);
                        }

                        public void forwardModuleId(Integer moduleId) throws Exception{
                            setModuleId(moduleId);
                        }
                    });
        }
        return moduleIds;
    }

    @Override
    public void saveStoreData(StoreData storeData, long cacheTime) {
        TimingLog.log("saveStoreData");
        local.saveStoreData(storeData,cacheTime);
        // The order matters: the previous new-refresh value, read with the current time offset,
        // becomes the last refresh before the new refresh is overwritten with that offset.
        RefreshConfig refreshConfig = ConfigProxyFactory.create(RefreshConfig.class);
        final int time = AppApplication.getTimeOffset();
        refreshConfig.setLastRefresh(refreshConfig.getNewRefresh(time));
        refreshConfig.setNewRefresh(time);
    }

    @Override
    public void setModuleId(int moduleId) {
        // Only the local source is written; the remote one is not told.
        local.setModuleId(moduleId);
    }
}
