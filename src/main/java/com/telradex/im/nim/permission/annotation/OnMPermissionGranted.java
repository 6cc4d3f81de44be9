/*
 * Method annotation kept at runtime, carrying a required int value that reflection can read.
 */
package com.telradex.im.nim.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionGranted
{
    int value();
}
