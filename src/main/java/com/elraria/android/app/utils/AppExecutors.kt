/*
 * Holds three executors, for disk, network and main-thread work, and hands them out through
 * getters. The injected no-argument constructor builds a single-thread disk executor, a
 * three-thread network pool and a main-looper poster; the primary constructor accepts any
 * executors instead.
 */
package com.elraria.android.app.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
open class AppExecutors(
    private val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor,
) {
 @Inject
 constructor():this(
    Executors.newSingleThreadExecutor(),
    Executors.newFixedThreadPool(3),
    MainThreadExecutor())

    fun diskIO(): Executor {
        return diskIO
    }

    fun networkIO(): Executor {
        return networkIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    /**
     * Posts each command to the main looper's queue, so it runs later on the UI thread, even when
     * called from that thread.
     */
    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
