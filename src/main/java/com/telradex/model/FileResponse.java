package com.telradex.model;

import java.util.List;

/**
 * Reply holding a state string and a list of FileModel entries.
 */
public class FileResponse {
    public String state;
    public List<FileModel> files;
}
