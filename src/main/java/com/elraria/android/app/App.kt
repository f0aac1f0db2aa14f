/*
 * Sets up the process-wide libraries when the application starts and keeps a static handle to the
 * running instance. JMessageClient delivers IM events to the three onEvent overloads, and each one
 * reposts its event on LiveBus under a fixed string key so that screens can observe it. A received
 * contact invite also raises the notify flag in UserCache. A lifecycle callback hands each created
 * or resumed Activity to AppManager. instance() works only after onCreate has stored the handle.
 */
package com.elraria.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.jiguang.share.android.api.JShareInterface
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.ContactNotifyEvent
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.MessageEvent
import com.blankj.utilcode.util.Utils
import com.elraria.android.app.cache.UserCache
import com.elraria.app_utils.AppManager
import com.orhanobut.hawk.Hawk
import unnamed.LiveBus

/**
 * 初始化缓存、工具库、IM 与分享；记录当前页面；把 IM 事件转发到 LiveBus
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // 同一进程里再建的 App（如测试中每个用例一个）接替前一个的 IM 事件接收
        app?.let { JMessageClient.unRegisterEventReceiver(it) }
        // Stored before the libraries start, so instance() already answers during the rest of
        // onCreate.
        app = this
        Hawk.init(this).build()
        Utils.init(this)
        registerActivityLifecycleCallbacks(CurrentActivityTracker())
        // The client is initialised before this object is registered as its receiver; each event
        // goes to the onEvent overload whose parameter type matches it.
        JMessageClient.init(this)
        JMessageClient.registerEventReceiver(this)
        JShareInterface.init(this)
    }

    /** 收到消息 */
    fun onEvent(event: MessageEvent) {
        LiveBus.getDefault().post("JG_MESSAGE_RECEIVE", event)
    }

    /** 登录状态变化（如被登出） */
    fun onEvent(event: LoginStateChangeEvent) {
        LiveBus.getDefault().post("jg_login_state", event)
    }

    /** 好友邀请、同意等 */
    fun onEvent(event: ContactNotifyEvent) {
        // Only a received invite sets the flag. Other contact event types are still forwarded and
        // leave the flag as it was.
        if (event.type == ContactNotifyEvent.Type.invite_received) UserCache.setMsgNotify(true)
        LiveBus.getDefault().post("jg_contact_event", event)
    }

    /**
     * 最近创建或回到前台的页面即 AppManager 的当前页面（弹框、登出都在它上面进行）
     */
    private class CurrentActivityTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AppManager.getInstance().setCurrentActivity(activity)
        }

        /**
         * Setting it on resume as well makes a page reached by going back current again, because
         * that page is not created anew.
         */
        override fun onActivityResumed(activity: Activity) {
            AppManager.getInstance().setCurrentActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        /**
         * Written in onCreate and read by instance(). A later App also uses it to unregister the
         * earlier one's receiver.
         */
        private var app: App? = null

        /**
         * app!! throws NullPointerException if this is called before any App.onCreate has run.
         */
        @JvmStatic
        fun instance(): App = app!!
    }
}
