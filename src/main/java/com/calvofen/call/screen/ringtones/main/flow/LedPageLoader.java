/*
 * Turns a PageRequest into an Observable of StoreData through RequestBinder, which calls
 * createObservable, which hands off to loadPage. loadPage first gets a module id from the
 * StoreRepository, then asks the same repository for that module's page at the requested index.
 */
package com.calvofen.call.screen.ringtones.main.flow;

import com.calvofen.call.screen.ringtones.RequestBinder;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.call.api.StoreRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class LedPageLoader extends RequestBinder<LedPageLoader.PageRequest, StoreData> {

    
    StoreRepository repository;
    
    /**
     * Each observe() loads the page of the request set last.
     */
    @Override
    protected Observable<StoreData> createObservable(PageRequest request) {
        return loadPage(request);
    }

    public LedPageLoader(StoreRepository repository) {
        this.repository = repository;
    }
    
    protected Observable<StoreData> loadPage(final PageRequest rr) {
        // The index is read when loadPage runs, so a later change to rr.pageIndex does not affect
        // this observable.
        final int pageIndex = rr.pageIndex;
        Observable<Integer> tMOduleId = repository.getModuleId();
        
        // Each module id emitted starts one loadPages call, and the results are merged. If
        // getModuleId emits nothing, no StoreData is emitted.
        return tMOduleId.flatMap(new Function<Integer, ObservableSource<StoreData>>() {
            @Override
            public ObservableSource<StoreData> apply(Integer integer) throws Exception {
                return repository.loadPages(integer, pageIndex);
            }
        });
    }
    

    
    public static final class PageRequest implements Request {
        int pageIndex;
        public PageRequest(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }
}
