package com.calvofen.call.screen.ringtones.engine.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide set-up. Glide's annotation processor generates from it the app's image API,
 * {@link ImageLoader} (with GlideRequests / GlideRequest).
 */
@GlideModule(glideName = "ImageLoader")
public final class AppImageModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
