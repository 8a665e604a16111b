// Stand-in for the maker's com.appbox.retrofithttp.model.HttpParams (not served): ordered form fields.
package com.appbox.retrofithttp.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
