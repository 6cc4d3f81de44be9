package com.telradex.im.nim.cache;

/**
 * Reports the outcome of an asynchronous task as a success flag plus its result.
 */
public interface SimpleCallback<T> {

    /**
     * 任务完成，返回结果
     *
     * @param success 任务是否成功
     * @param result 结果
     */
    public void onResult(boolean success, T result);
}
