/*
 * Builds StoreApi the way the app does: Retrofit with the RxJava2 call adapter, over an OkHttp
 * client that carries SignatureInterceptor. It points this client at a local StoreServer. The test
 * fetches the store home, takes the first child module's id from it, requests page 3 of that
 * module, and checks the page fields, the download URL and the query the server recorded. setUp
 * starts the server and sets the base-url property; tearDown undoes both.
 */
package com.calvofen.call.screen.ringtones.call.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.calvofen.call.screen.ringtones.engine.net.SignatureInterceptor;
import com.calvofen.stub.server.StoreServer;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The store API as the app calls it (StoreApi through the SignatureInterceptor), against the store
 * stand-in: the signed requests are accepted and the pages follow the requested page id.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreApiTest {
    private StoreServer server;
    private StoreApi api;

    @Before
    public void setUp() throws Exception {
        server = new StoreServer();
        // The property is set before the client is built so any code that reads store.base.url
        // sees this server; tearDown clears it so it does not carry into other tests.
        System.setProperty("store.base.url", server.baseUrl());
        // A new client per test means each test talks only to its own freshly started server.
        api = new Retrofit.Builder()
                .baseUrl(server.baseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(new SignatureInterceptor()).build())
                .build()
                .create(StoreApi.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("store.base.url");
        server.stop();
    }

    @Test
    public void signedRequestsGetTheModuleAndItsPages() throws Exception {
        // a phead with JSON characters, as ClientInfo sends it, must sign the same on both sides
        String phead = "{\"pkgname\":\"com.phone.call.flash.light\",\"lang\":\"en US\"}";
        // blockingFirst waits for the single response, and string() reads the raw body so it can
        // be parsed as JSON.
        JSONObject home = new JSONObject(api.getStoreHome(phead).blockingFirst().string());
        assertEquals("SUCCESS", home.getJSONObject("errorResult").getString("errorCode"));
        // Under data, modules are keyed by id; the id of the first child module drives the next
        // request.
        int module = home.getJSONObject("data").getJSONObject("103013")
                .getJSONArray("childmodules").getJSONObject(0).getInt("moduleId");

        // The module response is again keyed by the module id under data, so the same string is
        // used to look it up.
        JSONObject last = new JSONObject(api.getStoreModule(String.valueOf(module), phead, "3")
                .blockingFirst().string()).getJSONObject("data").getJSONObject(String.valueOf(module));
        // Page 3 of 3 holding a single item shows that the server paginates by the requested page
        // id.
        assertEquals(3, last.getInt("pageid"));
        assertEquals(3, last.getInt("pages"));
        assertEquals(1, last.getJSONArray("contents").length());
        // Download URLs must point back at the same server under files/.
        assertTrue(last.getJSONArray("contents").getJSONObject(0).getJSONObject("contentInfo")
                .getString("downurl").startsWith(server.baseUrl() + "files/"));
        // Index 0 is the home request and index 1 is the module request; the module request must
        // carry phead and pageId=3 as query parameters.
        assertTrue(server.requests.get(1).contains("phead=") && server.requests.get(1).contains("pageId=3"));
    }
}
