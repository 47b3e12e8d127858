/*
 * Fetches store pages and the store home module id from StoreApi and parses the raw JSON bodies by
 * hand. Each response carries an errorResult object, checked with ResponseResult.isSuccess before
 * the data object is read. A failed result, an empty body or a missing field becomes an error in
 * the returned Observable. Items in a page's contents are parsed with Gson, and the two write
 * methods have empty bodies.
 */
package com.calvofen.call.screen.ringtones.call.impl;

import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.call.api.StoreRepository;
import com.calvofen.call.screen.ringtones.call.model.LedStoreData;
import com.calvofen.call.screen.ringtones.call.model.StoreData;
import com.calvofen.call.screen.ringtones.call.data.StoreApi;
import com.calvofen.call.screen.ringtones.common.model.ResponseResult;
import com.calvofen.call.screen.ringtones.common.params.ClientInfo;
import com.calvofen.call.screen.ringtones.engine.net.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkStoreRepository implements StoreRepository {
    private  Gson gson;
    private StoreApi api;
    public NetworkStoreRepository(){
        gson = new Gson();
        api = ApiClient.create(StoreApi.class);
    }

    @Override
    public Observable<StoreData> loadPages(final int moduleId, final int page) {
        // Negative pages are clamped, so -3 is sent as "0"; module id and page both go to the API
        // as strings.
        final int realPage = Math.max(0,page);
        String version = ClientInfo.getVersion();
        return api.getStoreModule(String.valueOf(moduleId),version,String.valueOf(realPage)).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return parsePages((ResponseBody) o);
            }

            // Expected shape: errorResult, plus data keyed by the module id string, holding
            // moduleId, pages, pageid, pagesize and contents, whose items each carry a contentInfo
            // object and a superscriptUrl. Any missing key makes getJSONObject, getInt or
            // getString throw JSONException, which fails the whole page.
            public StoreData parsePages(ResponseBody response) throws Exception{
                StoreData data = null;
                // An empty body is an error: Rx does not let a map return null.
                String dataString = response.string();
                if(!TextUtils.isEmpty(dataString)){
                    JSONObject jsonObject = new JSONObject(dataString);
                    if(jsonObject != null){
                        // The errorResult object goes through Gson so that isSuccess and errorMsg
                        // come from ResponseResult; a failure throws with that message.
                        JSONObject errorResultObject = jsonObject.getJSONObject("errorResult");
                        ResponseResult errorResult = gson.fromJson(errorResultObject.toString(),ResponseResult.class);
                        if(!errorResult.isSuccess()) {
                            throw new IllegalStateException("Get call led store data with error:"+errorResult.errorMsg);
                        }else{
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // The module entry is keyed by the requested id, so module 42 is read
                            // from data["42"].
                            JSONObject moduleObject = dataObject.getJSONObject(String.valueOf(moduleId));
                            data = new StoreData();
                            data.setModuleId(moduleObject.getInt("moduleId"));
                            data.setPages(moduleObject.getInt("pages"));
                            data.setPageId(moduleObject.getInt("pageid"));
                            data.setPageSize(moduleObject.getInt("pagesize"));
                            JSONArray dataArray = moduleObject.getJSONArray("contents");
                            final List<LedStoreData> dataList = new ArrayList<>(dataArray.length());
                            // A JsonSyntaxException from one item ends the loop but keeps the
                            // items parsed before it; if the third item is malformed, the page
                            // holds the first two. A JSONException from a missing contentInfo or
                            // superscriptUrl is not caught here and fails the page.
                            try {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject temp = dataArray.getJSONObject(i);
                                    JSONObject contentInfo = temp.getJSONObject("contentInfo");
                                    LedStoreData storeData = gson.fromJson(contentInfo.toString(),LedStoreData.class);
                                    // superscriptUrl is read from the outer content item, not from
                                    // contentInfo.
                                    storeData.setSuperscript(dataArray.getJSONObject(i).getString("superscriptUrl"));
                                    dataList.add(storeData);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            data.setLedStoreEntities(dataList);
                        }
                    }
                }
                if (data == null) {
                    throw new IllegalStateException("Empty store data for module:" + moduleId);
                }
                return data;
            }
        });
    }

    @Override
    public Observable<Integer> getModuleId() {
        // The id is the first child module under the fixed key 103013 in the home response's data,
        // after the same errorResult check as pages. Example: childmodules holding ids 55 and 60
        // yields 55; an empty childmodules array or an empty body becomes an error.
        return api.getStoreHome(ClientInfo.getVersion())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return parseModuleId((ResponseBody) o);
                    }

                    public Integer parseModuleId(ResponseBody response) throws Exception{
                        Integer moduleId = null;
                        String json = response.string();
                        if(!TextUtils.isEmpty(json)){
                            JSONObject jsonObject = new JSONObject(json);
                            if(jsonObject != null){
                                JSONObject errorResultObject = jsonObject.getJSONObject("errorResult");
                                ResponseResult errorResult = gson.fromJson(errorResultObject.toString(),ResponseResult.class);
                                if(!errorResult.isSuccess()) {
                                    throw new IllegalStateException("Get call led store data with error:"+errorResult.errorMsg);
                                }
                                JSONObject dataObject  = jsonObject.getJSONObject("data");
                                JSONObject moduleObject = dataObject.getJSONObject(String.valueOf(103013));
                                JSONArray childModuleArray = moduleObject.getJSONArray("childmodules");
                                if(childModuleArray.length() > 0){
                                    JSONObject childJson = childModuleArray.getJSONObject(0);
                                    moduleId = childJson.getInt("moduleId");
                                }else{
                                    throw new IllegalStateException("No child module found for Module:103013");
                                }
                            }
                        }
                        if (moduleId == null) {
                            throw new IllegalStateException("Empty store home data");
                        }
                        return moduleId;
                    }
                });
    }

    @Override
    public void saveStoreData(StoreData storeData, long cacheTime) {

    }

    @Override
    public void setModuleId(int moduleId) {

    }
}
