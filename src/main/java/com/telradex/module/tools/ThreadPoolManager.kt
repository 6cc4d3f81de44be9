/*
 * Keeps one shared pool of three threads with an unbounded queue, so extra tasks wait rather than
 * being rejected. Null tasks are ignored, and remove only withdraws a task still waiting in the
 * queue.
 */
package com.telradex.module.tools

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolManager  {
    var executor:ThreadPoolExecutor? = ThreadPoolExecutor(3, 3, 30, TimeUnit.HOURS,
            LinkedBlockingQueue(),
            Executors.defaultThreadFactory(),
            ThreadPoolExecutor.AbortPolicy())


    fun execute(runnable: Runnable?) {
        runnable?: return
        executor?.execute(runnable)
    }

    fun remove(runnable: Runnable?) {
        runnable?: return
        executor?.remove(runnable)
    }
}
