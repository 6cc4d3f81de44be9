/*
 * Lets a list item release resources when reclaimed and resume use afterwards.
 */
package com.telradex.im.nim.common.adapter;

public interface IScrollStateListener {

    /**
     * 回收资源
     */
    public void reclaim();

    /**
     * 恢复使用
     */
    public void onImmutable();
}
