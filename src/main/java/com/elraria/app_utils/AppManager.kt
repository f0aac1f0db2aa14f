package com.elraria.app_utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the open activities in the order they were last resumed, so that code without a screen
 * of its own (dialogs, logout on an expired token) can reach the one in front. The Application
 * registers it: `registerActivityLifecycleCallbacks(AppManager.getInstance())`.
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    /**
     * The activity in front. Throws IllegalStateException when none is open.
     */
    @Synchronized
    fun currentActivity(): Activity = activities.lastOrNull() ?: throw IllegalStateException("no activity is open")

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.remove(activity)
        activities.add(activity)
    }

    @Synchronized
    override fun onActivityResumed(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
