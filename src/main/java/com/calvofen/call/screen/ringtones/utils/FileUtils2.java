package com.calvofen.call.screen.ringtones.utils;

public class FileUtils2 {

    /**
     * @return the lower-case extension after the last dot of the name, "" when there is none
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase();
    }
}
