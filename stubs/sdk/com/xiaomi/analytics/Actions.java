// Stand-in for the Xiaomi analytics SDK's action factory (not served by any registry).
package com.xiaomi.analytics;

public class Actions {
    public static Action newAction() {
        return new Action();
    }
}
