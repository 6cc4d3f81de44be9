/*
 * Reply with a list of FileModel entries and the request's message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class FileResponse {
    public String msgId;
    public List<FileModel> files;
}
