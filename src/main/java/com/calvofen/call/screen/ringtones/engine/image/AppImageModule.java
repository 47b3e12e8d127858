/*
 * Registers one extra model loader with Glide, so PluginResourceModel values can be passed to
 * load() and are read as an InputStream.
 */
package com.calvofen.call.screen.ringtones.engine.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.calvofen.call.screen.ringtones.plugin.resource.PluginResourceLoader;
import com.calvofen.call.screen.ringtones.plugin.resource.PluginResourceModel;

import java.io.InputStream;

/**
 * The app's Glide set-up. Glide's annotation processor generates from it the app's image API,
 * {@link ImageLoader} (with GlideRequests / GlideRequest). Plugin drawables load through
 * PluginResourceLoader.
 */
@GlideModule(glideName = "ImageLoader")
public final class AppImageModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append puts this loader after Glide's built-in ones for the same model and data pair.
        registry.append(PluginResourceModel.class, InputStream.class, new PluginResourceLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off the manifest scan for older GlideModule entries, so this annotated module is
        // the only configuration.
        return false;
    }
}
