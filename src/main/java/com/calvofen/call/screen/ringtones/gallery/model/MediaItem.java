/*
 * Mutable holder for one media row: an id, a file path, a date-added value and a selection flag
 * that starts false.
 */
package com.calvofen.call.screen.ringtones.gallery.model;

public class MediaItem {
    public int id;
    public String path;
    public long dateAdded;
    public boolean selected = false;

    /**
     * Equal items share both id and path, and hashCode uses path alone, so equal items always hash
     * alike; dateAdded and selected play no part in either.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MediaItem mediaItem = (MediaItem) o;

        if (id != mediaItem.id) {
            return false;
        }
        return path != null ? path.equals(mediaItem.path) : mediaItem.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return id + "\t" + path + "\t" + dateAdded + "\t" + selected;
    }
}
