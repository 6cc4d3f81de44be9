/*
 * Callback reporting that an item of type T was selected or deselected.
 */
package com.telradex.module.file.adapter;

public interface OnSelectStateListener<T> {

    void OnSelectStateChanged(boolean state, T file);
}
