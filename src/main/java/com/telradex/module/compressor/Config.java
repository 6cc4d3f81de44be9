package com.telradex.module.compressor;

/**
 * Configuration file for VideoCompressor, All the necessary directory names should be given
 */

public class Config {
    /**
     * Top-level directory name. The two dirs below start and end with "/" so they can be appended
     * directly to a base path.
     */
    public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "VideoCompressor";
    /** Dir for saving Temporary Files */
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";
    /** Dir for saving Compressed Video Files */
    public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR = "/Compressed Videos/";
}
