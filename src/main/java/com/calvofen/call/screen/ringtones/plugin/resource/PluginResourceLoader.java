/*
 * Glide model loader that turns a PluginResourceModel into a PluginResourceFetcher, using the
 * model itself as the cache key. Its factory holds no state.
 */
package com.calvofen.call.screen.ringtones.plugin.resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class PluginResourceLoader implements ModelLoader<PluginResourceModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(PluginResourceModel model, int width, int height, Options options) {
        return new LoadData<>(model, new PluginResourceFetcher(model.resources, model.resId));
    }

    @Override
    public boolean handles(PluginResourceModel model) {
        // Rejects models whose Resources failed to build or whose id is zero or the -1 default, so
        // no fetcher is made for them.
        return model.resources != null && model.resId > 0;
    }

    public static class Factory implements ModelLoaderFactory<PluginResourceModel, InputStream> {

        @Override
        public ModelLoader<PluginResourceModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new PluginResourceLoader();
        }

        @Override
        public void teardown() {

        }
    }

}
