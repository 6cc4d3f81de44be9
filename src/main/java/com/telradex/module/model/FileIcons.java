/*
 * Maps a file name to a small-icon drawable by looking up the lowercased extension in a fixed
 * table, filled once when the class loads.
 */
package com.telradex.module.model;

import com.telradex.R;
import com.telradex.im.nim.common.util.file.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class FileIcons {

    /**
     * Keys are lowercase extensions because smallIcon lowercases before the lookup, so a key added
     * with capitals would never match.
     */
    private static final Map<String, Integer> smallIconMap = new HashMap<>();

    static {
        smallIconMap.put("xls", R.drawable.excel);
        smallIconMap.put("ppt", R.drawable.ppt);
        smallIconMap.put("doc", R.drawable.word);
        smallIconMap.put("xlsx", R.drawable.icon_file);
        smallIconMap.put("pptx", R.drawable.ppt);
        smallIconMap.put("docx", R.drawable.word);
        smallIconMap.put("pdf", R.drawable.pdf);

        // All entries from here on map to icon_file, the same drawable returned for unlisted
        // extensions.
        smallIconMap.put("html", R.drawable.icon_file);
        smallIconMap.put("htm", R.drawable.icon_file);
        smallIconMap.put("txt", R.drawable.txt);

        smallIconMap.put("rar", R.drawable.icon_file);
        smallIconMap.put("zip", R.drawable.icon_file);
        smallIconMap.put("7z", R.drawable.icon_file);

        smallIconMap.put("mp4", R.drawable.icon_file);
        smallIconMap.put("mp3", R.drawable.icon_file);

        smallIconMap.put("png", R.drawable.icon_file);
        smallIconMap.put("gif", R.drawable.icon_file);
        smallIconMap.put("jpg", R.drawable.icon_file);
        smallIconMap.put("jpeg", R.drawable.icon_file);
    }


    public static int smallIcon(String name){
        String extension = FileUtil.getExtensionName(name);

        // Example: if getExtensionName yields "PDF", this gives "pdf", which maps to
        // R.drawable.pdf; "mkv" is not in the table and falls back to icon_file.
        extension = extension.toLowerCase();
        Integer resId = smallIconMap.get(extension);

        return resId == null ? R.drawable.icon_file : resId;
    }
}
