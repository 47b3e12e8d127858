/*
 * Looks up the file path of the most recently added video in the external media store and delivers
 * it as a single-item Observable. The query runs again on each subscription, on whatever thread
 * subscribes, since no scheduler is applied here. An empty result ends the stream with a
 * NotFoundException instead of a value.
 */
package com.calvofen.call.screen.ringtones.custom.video;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calvofen.call.screen.ringtones.AppApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VideoPathLoader {

    public VideoPathLoader() {

    }

    public Observable<String> getLatestVideoPath() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
                ContentResolver contentResolver = AppApplication.getAppContext()
                        .getContentResolver();
                // DATA holds the file path of each video and is the only column requested.
                String[] projections = {MediaStore.Video.VideoColumns.DATA};
                // Newest first; only the first row is read. The media provider refuses a LIMIT in
                // the sort string.
                String sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED
                        + " desc";
                Cursor cursor = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                        null, null, sortOrder);
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    // The cursor is closed before emitting, so downstream work never runs while it
                    // is open.
                    cursor.close();
                    subscriber.onNext(path);
                    subscriber.onComplete();
                } else {
                    cursor.close();
                    subscriber.onError(new Resources.NotFoundException(
                            "Album preview resource not found!"));
                }
            }
        });
    }
}
