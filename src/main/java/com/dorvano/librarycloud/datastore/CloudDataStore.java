/*
 * Reads and writes JSON values on a remote endpoint and uses the local time-stamped cache to avoid
 * network calls. Reads try the fresh cache, then the network, then whatever cached JSON remains.
 * Writes post the value, refresh the cache and record an upload time that isUploadExpired later
 * checks. Both remote calls block on their Future until the response arrives, so callers wait for
 * the full network round trip.
 */
package com.dorvano.librarycloud.datastore;

import android.util.Log;

import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.handler.AuthHandler;
import com.dorvano.tablet.network.HttpClient;
import com.dorvano.tablet.network.HttpMethod;
import com.dorvano.tablet.network.HttpRequest;
import com.dorvano.tablet.network.HttpResponse;
import com.dorvano.tablet.util.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CloudDataStore {

    private final Gson gson;
    private final CacheDataStore cacheDataStore;

    public CloudDataStore(Gson gson,CacheDataStore cacheDataStore) {
        this.gson = gson;
        this.cacheDataStore = cacheDataStore;
    }

    public <T> T getCacheData(String key,Type type) {
        if(cacheDataStore.contains(key)) {
            return cacheDataStore.get(key,type);
        } else if(HttpClient.isNetworkConnected() && HttpClient.isDeepConnected()) {
            return getRealData(key,type);
        } else {
            // Reading CA_VAL_ directly skips the cache's expiry check, so offline callers get the
            // last stored value however old. With nothing stored, the default "{}" deserializes to
            // an empty map or object of the requested type.
            String strValue = SharedDataStore.getString("CA_VAL_"+key,"{}");
            return gson.fromJson(strValue,type);
        }
    }

    public <T> T getRealData(String key, Type type) {
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.setEndpoint(AuthHandler.getValue("QgseWWZ2DLAY7OnXoxqPxha4cKRp2i432Y2cXI0yKhhzqoxsGu+2nDPGyQF0jLjRcRsj4zUx5hCNuIDuuOTDYA=="));
        requestBuilder.addParam("passkey", AuthHandler.getValue("rMtqeboABwBCKQe+49wwEw=="));
        requestBuilder.addParam("job", "getdata");
        requestBuilder.addParam("key", key);
        requestBuilder.addHeader("Accept-Encoding", "gzip");
        String responseBody=null;
        try {
            Future<HttpResponse> future = HttpClient.call(requestBuilder.build());
            responseBody = future.get().getResponseBody();
            // The response body is a JSON object whose keystr field holds the value's own JSON;
            // that inner JSON is what gets deserialized into type and cached under the same key.
            JSONObject jsonObject = new JSONObject(responseBody);
            responseBody = jsonObject.get("keystr").toString();

            Object value = gson.fromJson(responseBody,type);
            cacheDataStore.put(key, value);
            return (T)value;
        } catch (Exception e) {
            LogUtil.print(e,"get Real Data from cloud data store "+key+" failed for - " + responseBody);
        }
        // Reached only after a logged failure, such as a non-JSON body or a missing keystr field;
        // the cache is left untouched and the caller gets the deserialized "{}".
        return gson.fromJson("{}",type);
    }

    public boolean isUploadExpired(String key,long ttlDays) {
        // The upload time lives under PUT_UPDATE_<key>, and no record counts as expired. With
        // ttlDays 5, an upload 6 days ago is expired and one 4 days ago is not.
        long timeMs = SharedDataStore.getLong(String.format("%s_%s","PUT_UPDATE",key),0);
        if(timeMs == 0)
            return true;
        long expiration = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(ttlDays);
        return expiration > timeMs;
    }

    public void putRealData(String key,Object data) {
        Map<String,String> jsonMap = new HashMap<>();
        jsonMap.put("job","putdata");
        jsonMap.put("key",key);
        jsonMap.put("passkey",AuthHandler.getValue("rMtqeboABwBCKQe+49wwEw=="));
        // The value is serialized to a JSON string and then sent as the dgval field inside a JSON
        // body, so it is encoded twice.
        jsonMap.put("dgval",gson.toJson(data));

        try {
            HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
            requestBuilder.setEndpoint(AuthHandler.getValue("QgseWWZ2DLAY7OnXoxqPxha4cKRp2i432Y2cXI0yKhhzqoxsGu+2nDPGyQF0jLjRcRsj4zUx5hCNuIDuuOTDYA=="));
            requestBuilder.setMethod(HttpMethod.POST);
            requestBuilder.setRequestBody(gson.toJson(jsonMap));
            requestBuilder.setContentType("application/json");
            Future<HttpResponse> future = HttpClient.call(requestBuilder.build());
            String responseBody = future.get().getResponseBody();
            // The cache and the upload time are updated only after a response arrives. If the call
            // throws, neither is updated, and for a key never uploaded isUploadExpired keeps
            // reporting true.
            cacheDataStore.put(key, data);
            SharedDataStore.putLong(String.format("%s_%s","PUT_UPDATE",key),System.currentTimeMillis());
            Log.d("Data Posted",responseBody);
        } catch (Exception e) {
            LogUtil.print(e,"put Data from cloud data store failed.");
        }
    }

}
