/*
 * Builds an Observable that, on each subscription, queries the device's external video media store
 * newest first. It keeps only rows whose file exists, is non-empty and has a known video
 * extension, and emits them as a single list before completing. The query runs on whatever thread
 * subscribes, so callers choose the scheduler. A null cursor produces an error instead of a list,
 * and an empty store produces an empty list.
 */
package com.calvofen.call.screen.ringtones.gallery.video;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calvofen.call.screen.ringtones.AppApplication;
import com.calvofen.call.screen.ringtones.ChangeEventListener;
import com.calvofen.call.screen.ringtones.gallery.model.MediaItem;
import com.calvofen.call.screen.ringtones.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoLoader extends ChangeEventListener {
    public VideoLoader(Observable<Integer> observable) {
        super(observable);
    }

    public Observable<List<MediaItem>> loadVideos() {
        return Observable.create(new ObservableOnSubscribe<List<MediaItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MediaItem>> e) throws Exception {
                ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
                String[] projection = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED};
                // Sorting on DATE_ADDED descending puts the newest video first; no selection is
                // passed, so every row is read.
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        projection[2] + " DESC");
                List<MediaItem> list = new ArrayList<>();
                if (null != cursor) {
                    // The count check matters because the do-while body runs once before any move
                    // is tested; with zero rows it would read a row that is not there.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int idIndex = cursor.getColumnIndexOrThrow(projection[0]);
                        int dataIndex = cursor.getColumnIndexOrThrow(projection[1]);
                        int dateAddedIndex = cursor.getColumnIndexOrThrow(projection[2]);

                        do {
                            int id = cursor.getInt(idIndex);
                            String data = cursor.getString(dataIndex);
                            long dateAdded = cursor.getLong(dateAddedIndex);

                            // The media store can list paths that are gone or empty, so each one
                            // is checked on disk; a continue here still reaches moveToNext,
                            // because continue in a do-while jumps to its condition.
                            File file = new File(data);
                            if (!file.exists()) {
                                // File was deleted
                                continue;
                            }

                            if (file.length() == 0) {
                                // File is empty
                                continue;
                            }


                            String fileName = file.getName();
                            String extension = FileUtils.getFileExtension(fileName);
                            if (isVideoExtension(extension)) {
                                MediaItem m = new MediaItem();
                                m.id = id;
                                m.path = data;
                                m.dateAdded = dateAdded;
                                list.add(m);
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // onNext fires once with the whole filtered list and is followed by
                    // onComplete, so a subscriber never sees partial results.
                    e.onNext(list);
                    e.onComplete();

                } else {
                    e.onError(new Resources.NotFoundException("Album preview resource not found!"));
                }
            }
        });
    }


    /**
     * Matches the extension exactly against a fixed set of fourteen lowercase names; for example
     * 'mp4' passes, while 'txt', an empty extension or null fail, and whether 'MP4' passes depends
     * on the case FileUtils returns.
     */
    private boolean isVideoExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        if (extension.equals("mkv") || extension.equals("avi") || extension.equals("mp4")
                || extension.equals("wmv") || extension.equals("3gp")
                || extension.equals("webm") || extension.equals("flv") || extension.equals("vob") ||
                extension.equals("mov") || extension.equals("m4v") || extension.equals("mpg")
                || extension.equals("mpeg") || extension.equals("ts") || extension.equals("mts")) {
            return true;
        }
        return false;
    }

}
