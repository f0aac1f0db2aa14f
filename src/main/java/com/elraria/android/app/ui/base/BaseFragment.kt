/*
 * Base for fragments that inflates a layout, runs setup hooks in a fixed order, and waits to load
 * data until the view exists and both the fragment and its parent fragment are visible. Both
 * onViewCreated and setUserVisibleHint go through tryToLoadData. That calls lazyLoad once per
 * created view, then lets visible child fragments retry, so nested pagers load from the top down.
 * The default lazyLoad wires an optional SmartRefreshLayout from the listeners that subclasses
 * return, and the finish and autoRefresh calls act on that layout. Status-bar styling is applied
 * to the host activity through ImmersionBar.
 */
package com.elraria.android.app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.elraria.android.app.R
import com.elraria.android.app.utils.RomHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VM : ViewModel> : androidx.fragment.app.Fragment(), IFragment {
    /**
     * 当前fragment并不一定在当前页面。 有可能offScreen
     */
    protected var isVisibleToUser = false
    protected var isViewCreated = false
    private var isDataLoaded = false

    /**
     * 判断标记，当前的fragment是否已经被关联到 activity
     */
    protected var isAttach = false

    protected lateinit var rootView: View

    /**
     * 父activity 方便 startActivity() setStatusBar() 等
     */
    lateinit var mActivity: BaseActivity<*>
        protected set
    val TAG = "${javaClass.simpleName}(${javaClass.hashCode()})"


    /**
     * 根据泛型 获取自己的 viewModel
     */
    val viewModel: VM
        get() {
            // Reads the first type argument of the concrete class's direct superclass, so that
            // superclass must be given a concrete ViewModel class or the cast throws. The provider
            // keeps one instance per fragment across calls.
            val type =
                (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
            return ViewModelProviders.of(this).get(type)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity or this cast throws; navigation and status-bar calls
        // rely on mActivity.
        this.mActivity = context as BaseActivity<*>
        this.isAttach = true
    }

    override fun onDetach() {
        super.onDetach()
        this.isAttach = false
    }

    //final修饰表示 子类不需要实现 onCreateView
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        beforeCreated()
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    //final修饰表示 子类不需要实现 onViewCreated
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        isViewCreated = true
        initEvent()
        initData()
        onInitialized()
        // Covers a setUserVisibleHint(true) that arrived before the view existed and was skipped
        // because isViewCreated was still false.
        tryToLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        isViewCreated = false
        isDataLoaded = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        // Clearing both flags lets the next created view load again through lazyLoad.
        isDataLoaded = false
    }

    /**
     * Subclasses answer whether they want a dark status-bar font; the white-theme bases pass this
     * answer to setStatusBarDarkFont(Boolean).
     */
    open fun setStatusBarDarkFont(): Boolean {
        return true
    }


    /**
     * 刷新的view
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private var isAutoRefresh = false

    /**
     * 初始化 SmartRefresh 状态
     */
    private fun initRefresh() {
        // If the layout has no sl_refresh, refreshLayout stays null and every refresh call becomes
        // a no-op.
        refreshLayout = rootView.findViewById<SmartRefreshLayout>(R.id.sl_refresh)
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(false)
        // Each gesture stays disabled unless the subclass returns a listener for it.
        if (onRefreshing() != null) {
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.setOnRefreshListener(onRefreshing())
        }
        if (onLoadMore() != null) {
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.setOnLoadMoreListener(onLoadMore())
        }
        // Replays an autoRefresh() that was called before this layout was looked up.
        if (isAutoRefresh) {
            refreshLayout?.autoRefresh()
        }
    }

    override fun finishRefresh(success: Boolean) {
        refreshLayout?.finishRefresh(success)
    }

    override fun finishRefresh() {
        finishRefresh(true)
    }

    override fun finishLoadMore(success: Boolean) {
        refreshLayout?.finishLoadMore(success)
    }

    override fun finishLoadMore() {
        finishLoadMore(true)
    }

    override fun autoRefresh() {
        // The flag is never cleared, so every later initRefresh, such as one after the view is
        // recreated, refreshes again.
        isAutoRefresh = true
        refreshLayout?.autoRefresh()
    }

    override fun lazyLoad() {
        Log.d(TAG, "lazyLoad: ")
        // A subclass that overrides lazyLoad must call super, or the refresh layout is never
        // wired.
        initRefresh()
    }

    /**
     * 尝试加载数据。
     *
     * @see isViewCreated 当前fragment的内部的子View是否已经初始化完毕。 如果还没绘制好，后面的代码执行也没有意义。
     * @see isDataLoaded 当前fragment是否已经加载好了数据。 如果已经加载好了，就不需要再次加载
     * @see isVisibleToUser 当前fragment是否可见。
     * @see isParentVisible 父fragment是否可见。
     */
    private fun tryToLoadData() {
        // Example: a child whose own hint is true, inside an offscreen parent, fails
        // isParentVisible() and waits until the parent loads and dispatches to it.
        if (isViewCreated and isVisibleToUser and isParentVisible() and !isDataLoaded) {
            lazyLoad()
            isDataLoaded = true
            dispatchParentVisibleState()
        }
    }

    /**
     * 获取当前view的父fragment是否可见。
     *
     * @see BaseFragment#lazyLoad()
     */
    private fun isParentVisible(): Boolean {
        val parent = parentFragment
        // A parent that is not a BaseFragment counts as not visible, so children of plain
        // fragments never reach lazyLoad.
        return parent == null || (parent is BaseFragment<*> && parent.isVisibleToUser)
    }

    /**
     * 当前的fragment加载数据后，让可见的子fragment也尝试加载数据。
     */
    private fun dispatchParentVisibleState() {
        val fragments = childFragmentManager.fragments
        if (fragments.isEmpty()) {
            return
        }
        for (child in fragments) {
            // Children whose hint is false are skipped; they load later through their own
            // setUserVisibleHint.
            if (child is BaseFragment<*> && child.isVisibleToUser) {
                child.tryToLoadData()
            }
        }
    }


    /**
     * 记录可见状态并尝试加载数据，可见且已关联 activity 时设置状态栏。
     *
     * @see BaseFragment#lazyLoad()
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        tryToLoadData()
        // Requires attachment because setStatusBar implementations reach into mActivity.
        if (isVisibleToUser && isAttach) {
            setStatusBar(isVisibleToUser)
        }
    }

    /**
     * 公用 跳转页面的方法
     */
    override fun startActivity(cls: Class<*>) {
        startActivity(Intent(mActivity, cls))
    }

    /**
     * 公用 带动画跳转页面的方法
     */
    fun startActivityWithAnim(cls: Class<*>) {
        startActivity(Intent(mActivity, cls))
        // Runs right after startActivity so the open animation applies to this launch; 0 means no
        // exit animation.
        mActivity.overridePendingTransition(R.anim.activity_open, 0)
    }

    /**
     * 携带数据跳转
     */
    override fun startActivity(key: String, value: String, cls: Class<*>) {
        val intent = Intent(mActivity, cls)
        intent.putExtra(key, value)
        startActivity(intent)
    }

    /**
     * 取参数Argument的方法。
     */
    fun <T> getArgument(name: String) = arguments?.get(name) as T


    override fun beforeCreated() {

    }


    override fun initData() {

    }

    override fun initEvent() {

    }

    override fun onInitialized() {

    }


    /**
     * 具体实现，重写拿去就好了
     */
    override fun setStatusBar(visible: Boolean) {

    }

    fun setStatusBarDarkFont(isDarkFont: Boolean) {
        Log.d(TAG, "设置为黑色字体:${isDarkFont} ")
        val brand = RomHelper.getBrand()
        val androidVersionInt = RomHelper.getAndroidVersionInt()
        // Matches one brand without regard to case. Only for that brand, when RomHelper reports a
        // version below 600, the bar also gets 0.3 alpha.
        if (!"vivo".equals(brand, true)) {
            ImmersionBar.with(mActivity).statusBarDarkFont(isDarkFont)
                .init()
        } else {
            if (androidVersionInt < 600) {
                ImmersionBar.with(mActivity).statusBarDarkFont(isDarkFont)
                    .statusBarAlpha(0.3f)
                    .init()
            } else {
                ImmersionBar.with(mActivity).statusBarDarkFont(isDarkFont)
                    .init()
            }
        }
    }

    override fun onRefreshing(): OnRefreshListener? {
        return null;
    }

    override fun onLoadMore(): OnLoadMoreListener? {
        return null
    }
}
