package com.elraria.app_utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Records the activity in front, so that code without a screen of its own (alert dialogs, the
 * logout on an expired token) can reach it. The Application feeds it from its activity lifecycle
 * callbacks.
 */
class AppManager private constructor() {

    // Weak, so a finished activity is not kept alive by the record.
    private var current: WeakReference<Activity>? = null

    fun setCurrentActivity(activity: Activity) {
        current = WeakReference(activity)
    }

    /**
     * The activity last recorded. Throws IllegalStateException when none is (any longer).
     */
    fun currentActivity(): Activity = current?.get() ?: throw IllegalStateException("no current activity")

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
