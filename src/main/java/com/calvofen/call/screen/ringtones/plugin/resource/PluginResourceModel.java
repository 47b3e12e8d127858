/*
 * Identifies one drawable in one plugin APK for Glide and serves as both the load model and the
 * cache key.
 */
package com.calvofen.call.screen.ringtones.plugin.resource;

import android.content.res.Resources;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class PluginResourceModel implements Key {

    public Resources resources;
    public String pluginPath;
    public int resId;

    public PluginResourceModel(Resources resources, String pluginPath, int resId) {
        this.resources = resources;
        this.pluginPath = pluginPath;
        this.resId = resId;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest receives only this.hashCode(), so disk-cache identity follows pluginPath and
        // resId, as equals does.
        messageDigest.update(ByteBuffer.allocate(32).putInt(this.hashCode()).array());
    }

    @Override
    public String toString() {
        return "PluginResourceModel{" +
                "mResources=" + resources +
                ", mResId=" + resId +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PluginResourceModel that = (PluginResourceModel) o;

        // Resources is left out of equality, so models with the same path and id match even when
        // they hold different Resources objects. pluginPath must be non-null here and in hashCode.
        return resId == that.resId && pluginPath.equals(that.pluginPath);
    }

    @Override
    public int hashCode() {
        // Example: resId 5 gives 31 * 5 = 155, plus the path's hash.
        int result = resId;
        result = 31 * result + pluginPath.hashCode();
        return result;
    }

}
