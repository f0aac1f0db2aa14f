/*
 * Declares the layout, setup hooks, navigation helpers and SmartRefresh controls for activity
 * bases. It parallels IFragment, but onCreated and onInitialized receive the saved-state bundle,
 * and it adds a launch that takes a request code.
 */
package com.elraria.android.app.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

interface IActivity {
    @LayoutRes
    fun getLayoutId(): Int

    fun beforeCreate()
    fun onCreated(saveInstanceState: Bundle?)

    fun init()
    fun initEvent()

    fun initData()
    fun onInitialized(saveInstanceState: Bundle?)


    fun startActivity(cls: Class<*>)
    fun startActivity(key: String, value: String, cls: Class<*>)
    fun startActivityForResult(cls: Class<*>, requestCode: Int)

    fun onRefreshing(): OnRefreshListener?
    fun onLoadMore(): OnLoadMoreListener?

    fun autoRefresh()

    /**
     * 刷新结束
     *
     * @param success 成功 true/失败 false
     */
    fun finishRefresh(success: Boolean)

    /**
     * Shorthand for a successful finish; BaseFragment's matching method passes true.
     */
    fun finishRefresh()

    /**
     * 加载更多完成
     *
     * @param success 成功 true/失败 false
     */
    fun finishLoadMore(success: Boolean)

    fun finishLoadMore()
}
