// Stand-in for the Xiaomi ad plugin's error codes (not served by any registry).
package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_NO_AD(1), ERROR_TIMEOUT(2);

    private final int value;

    AdError(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static AdError valueOf(int value) {
        for (AdError error : values()) {
            if (error.value == value) {
                return error;
            }
        }
        return null;
    }
}
