/*
 * Reply pairing a state string with files of the sdk entities FileModel type, not the FileModel in
 * this package.
 */
package com.telradex.module.model;

import java.util.List;

public class FileResponse {


    public List<com.telradex.sdk.entities.FileModel> files;
    public String state;

}
