package com.telradex.module.file.filter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of picked files.
 */
public class Directory<T extends BaseFile> {

    private final List<T> files = new ArrayList<>();

    public List<T> getFiles() {
        return files;
    }
}
