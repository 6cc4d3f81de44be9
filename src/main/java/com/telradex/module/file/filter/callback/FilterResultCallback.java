/*
 * Receives the result of a file filter as a list of directories, each typed to the same BaseFile
 * subtype T.
 */
package com.telradex.module.file.filter.callback;

import com.telradex.module.file.filter.entity.BaseFile;
import com.telradex.module.file.filter.entity.Directory;

import java.util.List;


public interface FilterResultCallback<T extends BaseFile> {

    void onResult(List<Directory<T>> directories);
}
