/*
 * Holds one static method, call, whose body is empty and does nothing.
 */
package com.telradex.module.tools;

public class JavaCallJavaScript {
    public static void call() {
    }
}
