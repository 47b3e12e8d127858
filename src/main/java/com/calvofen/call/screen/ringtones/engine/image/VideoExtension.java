/*
 * The annotation processor copies asVideo into the generated request classes; the private
 * constructor keeps the class from being instantiated.
 */
package com.calvofen.call.screen.ringtones.engine.image;

import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideType;
import com.bumptech.glide.request.RequestOptions;

/**
 * Adds asVideo() to the generated requests: loads the first frame of a video file as a bitmap.
 */
@GlideExtension
public final class VideoExtension {

    private VideoExtension() {
    }

    @GlideType(Bitmap.class)
    public static RequestBuilder<Bitmap> asVideo(RequestBuilder<Bitmap> requestBuilder) {
        // frameOf(0) asks for the frame at time zero.
        return requestBuilder.apply(RequestOptions.frameOf(0));
    }
}
