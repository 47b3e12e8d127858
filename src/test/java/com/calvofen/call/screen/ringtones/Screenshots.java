/*
 * Renders a view tree into an ARGB_8888 bitmap and writes it as a PNG under the caller's label.
 * The Activity overload hands over the window's decor view and prints which activity went to which
 * file.
 */
package com.calvofen.call.screen.ringtones;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves what an activity's window (or an overlay window) shows as a PNG under target/screens/. */
public final class Screenshots {

    private Screenshots() {
    }

    public static File save(Activity activity, String name) throws IOException {
        File file = save(activity.getWindow().getDecorView(), name);
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
        return file;
    }

    /** Saves a view that is a window of its own (an overlay); it is laid out at the screen's size first if it has none. */
    public static File save(View view, String name) throws IOException {
        // A view that was never attached to a window has width 0. It is measured at exactly 320 by
        // 470 and laid out so that createBitmap gets a non-zero size. A view that already has a
        // width keeps its own size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a second save under the same name
        // overwrites the earlier file.
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use. mkdirs is harmless when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
