package com.telradex.im.nim.common.util.file;

/**
 * File name helpers.
 */
public class FileUtil {

    /** The part after the last dot, or "" when the name has none. */
    public static String getExtensionName(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot >= 0 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }
}
