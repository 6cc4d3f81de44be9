/*
 * Single callback through which a View is handed over to be reclaimed.
 */
package com.telradex.im.nim.common.adapter;

import android.view.View;

public interface IViewReclaimer {

    /**
     * 回收View
     */
    public void reclaimView(View view);
}
