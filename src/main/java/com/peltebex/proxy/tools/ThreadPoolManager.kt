/*
 * Keeps one ThreadPoolExecutor per string tag as a lazily created singleton. addTask and
 * removeTask look up the tag's pool and create it if needed. exitThreadPool shuts a pool down at
 * once and forgets it, while callback shuts it down gracefully and waits. Pools are created and
 * removed under the instance lock, so concurrent first use of a tag yields a single pool.
 */
package com.peltebex.proxy.tools

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolManager private constructor() {
    private var threadPoolMap = HashMap<String, ThreadPoolExecutor>()
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    private val CORE_POOL_SIZE = 25
    private val MAXIMUM_POOL_SIZE = 50
    private val KEEP_ALIVE_TIME = 3L
    private val QUEUE_SIZE = 128

    companion object {
        val instance: ThreadPoolManager
            get() = SingleHolder.INSTANCE
    }

    /**
     * INSTANCE is built on first access through instance.
     */
    object SingleHolder {
        val INSTANCE = ThreadPoolManager()
    }

    @Synchronized
    private fun getThreadPool(tagName: String): ThreadPoolExecutor {
        var taskPool: ThreadPoolExecutor? = threadPoolMap[tagName]
        if (taskPool == null) {
            // Runs up to 25 threads, and adds threads up to 50 only once the 128-slot queue is
            // full. With 50 busy threads and 128 queued tasks, the 179th concurrent task is
            // rejected.
            taskPool = ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, ArrayBlockingQueue(QUEUE_SIZE),
                Executors.defaultThreadFactory(),
                // Rejected tasks are dropped silently
                RejectedExecutionHandler { _, _ -> }
            )
            // Core threads also exit after 3 idle seconds, so an unused pool holds no threads.
            taskPool.allowCoreThreadTimeOut(true)
            threadPoolMap[tagName] = taskPool
        }
        return taskPool
    }

    fun addTask(tag: String, runnable: Runnable) {
        getThreadPool(tag).execute(runnable)
    }

    fun removeTask(tag: String, runnable: Runnable) {
        val threadPool = getThreadPool(tag)
        // Only a task still waiting in the queue can be removed; running tasks are unaffected. An
        // unknown tag gets a fresh pool registered.
        threadPool.queue?.remove(runnable)
    }

    @Synchronized
    fun exitThreadPool(tag: String) {
        val threadPool = threadPoolMap[tag]
        threadPool?.apply {
            shutdownNow()
            threadPoolMap.remove(tag)
        }
    }

    fun callback(tag: String, callBack: ThreadPoolCallBack) {
        val threadPool = threadPoolMap[tag]
        if (null != threadPool) {
            // The pool stays in the map after shutdown, so later addTask calls on this tag are
            // rejected and silently dropped. finish runs only if termination completes within one
            // minute, and the caller blocks until then.
            threadPool.shutdown()
            try {
                if (threadPool.awaitTermination(1, TimeUnit.MINUTES)) {
                    callBack.finish()
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    interface ThreadPoolCallBack {
        fun finish()
    }
}
