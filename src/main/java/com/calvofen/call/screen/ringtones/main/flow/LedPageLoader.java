package com.calvofen.call.screen.ringtones.main.flow;

import com.calvofen.call.screen.ringtones.RequestBinder;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.call.api.StoreRepository;

import io.reactivex.c.h;
import io.reactivex.q;
import io.reactivex.t;

public class LedPageLoader extends RequestBinder {

    
    StoreRepository repository;
    
    /**
     * Any request that is not a PageRequest fails here with a ClassCastException.
     */
    @Override
    protected q load(Request request) {
        return loadPage((PageRequest) request);
    }

    public LedPageLoader(StoreRepository repository) {
        this.repository = repository;
    }
    
    protected q<StoreData> loadPage(final PageRequest rr) {
        // The page index is copied into a final local so the inner function below can capture it.
        final int pageIndex = rr.pageIndex;
        q<Integer> tMOduleId = repository.getModuleId();
        
        // The module id is fetched first, and each id it emits is passed with the page index to
        // loadPages.
        return tMOduleId.b(new h<Integer, t<StoreData>>() {
            @Override
            public t<StoreData> apply(Integer integer) throws Exception {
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
