/*
 * Runnable that, when run, performs the wrapped GifDrawable's plain Drawable invalidation through
 * superInvalidateSelf.
 */
package com.miui.zeus.gif;

class GifInvalidateTask implements Runnable {

    final GifDrawable gifDrawable;

    GifInvalidateTask(GifDrawable gifDrawable) {
        this.gifDrawable = gifDrawable;
    }

    @Override
    public void run() {
        gifDrawable.superInvalidateSelf();
    }
}
