// Stand-in for the Xiaomi ad plugin's request (not served by any registry): toParams gives the JSON the
// proxy's loadAd takes.
package com.xiaomi.ad.common.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {
    public String upId;
    public int adCount;

    public String toParams() {
        try {
            return new JSONObject().put("upId", upId).put("adCount", adCount).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
