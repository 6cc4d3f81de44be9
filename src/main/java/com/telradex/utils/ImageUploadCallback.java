/*
 * Extends FileCallback without adding methods, so it carries the same callback signature.
 */
package com.telradex.utils;

public interface ImageUploadCallback extends FileCallback {
}
