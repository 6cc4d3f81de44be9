package com.telradex.module.model;

/**
 * The reply of the style file check ({@link VersonApi}); no caller reads its fields.
 */
public class Root {
}
