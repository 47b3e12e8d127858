// Stand-in for the Xiaomi analytics SDK's action factory (not served by any registry).
package com.xiaomi.analytics;

public class b {
    public static h a() {
        return new h();
    }
}
