// Stand-in for the cpcphone A/B test centre SDK (com.cpcphone.abtestcenter, not served by any registry):
// asks the A/B config server (system property "abtest.url") over HTTP with the parameters the Builder
// collected and hands the JSON answer to the callback, on a background thread.
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cpcphone.abtestcenter.exception.ParamException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbtestCenterService {

    private static final String TAG = "AbtestCenterService";

    private final Builder mParams;

    /** Receives the server's answer (JSON). */
    public interface ResultCallback {
        void onResult(String result);
    }

    private AbtestCenterService(Builder params) {
        mParams = params;
    }

    /** Starts the request; throws when the parameters cannot make one. */
    public void request(final ResultCallback callback) throws ParamException {
        if (mParams.mBusinessIds == null || mParams.mBusinessIds.length == 0) {
            throw new ParamException("no business id");
        }
        if (mParams.mProductId <= 0) {
            throw new ParamException("no product id");
        }
        final String url = buildUrl();
        new Thread("AbtestCenterService") {
            @Override
            public void run() {
                String result = get(url);
                if (result != null && callback != null) {
                    callback.onResult(result);
                }
            }
        }.start();
    }

    private String buildUrl() {
        StringBuilder ids = new StringBuilder();
        for (int id : mParams.mBusinessIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        return Uri.parse(System.getProperty("abtest.url", "https://abtest.example/abtestcenter/config"))
                .buildUpon()
                .appendQueryParameter("sid", ids.toString())
                .appendQueryParameter("cid", String.valueOf(mParams.mCid))
                .appendQueryParameter("pid", String.valueOf(mParams.mProductId))
                .appendQueryParameter("cversion", String.valueOf(mParams.mVersionCode))
                .appendQueryParameter("local", String.valueOf(mParams.mCountry))
                .appendQueryParameter("utm_source", String.valueOf(mParams.mChannel))
                .appendQueryParameter("channel_id", String.valueOf(mParams.mChannelId))
                .appendQueryParameter("entrance", String.valueOf(mParams.mEntrance))
                .appendQueryParameter("cdays", String.valueOf(mParams.mCdays))
                .appendQueryParameter("user_from", String.valueOf(mParams.mUserType))
                .appendQueryParameter("aid", String.valueOf(mParams.mAndroidId))
                .build().toString();
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "config request failed: HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "config request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {

        public enum Entrance {
            MAIN_PACKAGE
        }

        private int[] mBusinessIds;
        private int mCid;
        private int mProductId;
        private int mVersionCode;
        private String mCountry;
        private String mChannel;
        private int mChannelId;
        private Entrance mEntrance;
        private int mCdays;
        private int mUserType;
        private String mAndroidId;

        /** Business ids of the config groups asked for. */
        public Builder businessIds(int[] businessIds) {
            mBusinessIds = businessIds;
            return this;
        }

        /** Client id. */
        public Builder cid(int cid) {
            mCid = cid;
            return this;
        }

        public Builder productId(int productId) {
            mProductId = productId;
            return this;
        }

        public Builder versionCode(int versionCode) {
            mVersionCode = versionCode;
            return this;
        }

        /** Country code. */
        public Builder country(String country) {
            mCountry = country;
            return this;
        }

        public Builder channel(String channel) {
            mChannel = channel;
            return this;
        }

        public Builder channelId(int channelId) {
            mChannelId = channelId;
            return this;
        }

        public Builder entrance(Entrance entrance) {
            mEntrance = entrance;
            return this;
        }

        /** Days since install. */
        public Builder cdays(int cdays) {
            mCdays = cdays;
            return this;
        }

        public Builder userType(int userType) {
            mUserType = userType;
            return this;
        }

        public Builder androidId(String androidId) {
            mAndroidId = androidId;
            return this;
        }

        /**
         * The Context is not used in this stub; the request is built only from the Builder's
         * fields.
         */
        public AbtestCenterService build(Context context) {
            return new AbtestCenterService(this);
        }
    }
}
