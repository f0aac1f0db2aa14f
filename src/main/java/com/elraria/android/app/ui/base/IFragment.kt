package com.elraria.android.app.ui.base

import androidx.annotation.LayoutRes
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 为每个子类，定义几个必须要实现的方法。方便子类实现的时候， 统一的代码风格。
 */

interface IFragment {
    /**
     * 布局ID
     */
    @LayoutRes
    fun getLayoutId(): Int

    /**
     *在onCreateView中，xml布局被添加到rootView之前，这里可能会需要一些设置。
     */
    fun beforeCreated()

    /**
     * 初始化view
     * 在 [Fragment.onViewCreated] 中统一调用。
     */
    fun init()

    /**
     * 添加事件
     */
    fun initEvent()

    fun initData()

    /**
     * 和initData 一样，都是初始化
     */
    fun onInitialized()

    /**
     * 懒加载，fragment可见且尚未加载数据时调用
     */
    fun lazyLoad()

    //
    // 下面 将startActivity相关的方法都写入接口中。
    // 如果子类需要使用这些方法，就直接重载。
    //

    /**
     * 跳转页面
     */
    fun startActivity(cls: Class<*>)

    /**
     * 携带数据跳转
     */
    fun startActivity(key: String, value: String, cls: Class<*>)


    //
    // 关于 SmartRefresh 不论什么样的fragment，都要拥有这些方法。
    // 不过为了 不要滥用 ， 最好的方法就是都不实现，有需要的再具体子类再实现。
    // 但如果子类需要用这些，就需要用重载的方法，而不是直接用继承。

    /**
     * 不需要刷新，就别写 或者 返回null。
     */
    fun onRefreshing(): OnRefreshListener?

    /**
     * 不需要加载更多，就别写 或者 返回null。
     */
    fun onLoadMore(): OnLoadMoreListener?

    fun autoRefresh()

    /**
     * 刷新结束
     *
     * @param success 成功 true/失败 false
     */
    fun finishRefresh(success: Boolean)

    /**
     * BaseFragment treats this as finishRefresh(true).
     */
    fun finishRefresh()


    /**
     * 加载更多完成
     *
     * @param success 成功 true/失败 false
     */
    fun finishLoadMore(success: Boolean)

    /**
     * BaseFragment treats this as finishLoadMore(true).
     */
    fun finishLoadMore()

    /**
     * BaseFragment calls this with true only once the fragment is visible and attached to an
     * activity.
     */
    fun setStatusBar(visible: Boolean)

}
