/*
 * Provides a static entry point whose body does nothing.
 */
package com.telradex.module.config;

public class ExtraOptions {
    public static void provide() {
    }
}
