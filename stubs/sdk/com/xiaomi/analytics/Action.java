// Stand-in for the Xiaomi analytics SDK's event parameters (not served by any registry).
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
