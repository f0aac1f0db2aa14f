/*
 * Base for the app's activities: onCreate is sealed into a fixed sequence (beforeCreate, layout if
 * its id is nonzero, portrait lock, ImmersionBar setup, onCreated, init, initEvent, initData,
 * onInitialized), so subclasses act only through those hooks. onInitialized finds the sl_refresh
 * SmartRefreshLayout and turns on a gesture only when the subclass supplies its listener. The view
 * model comes from the generic type argument and is scoped to this activity. Helpers cover one
 * reusable loading dialog, the keyboard, trimmed text and status-bar font colour.
 */
package com.elraria.android.app.ui.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.elraria.android.app.R
import com.elraria.android.app.ui.widget.LoadingDialog
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.RomHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.lang.reflect.ParameterizedType
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity<VM : ViewModel> : AppCompatActivity(), IActivity {

    /**
     * Null before onInitialized runs or when the layout has no sl_refresh view; every use goes
     * through ?., so refresh calls then do nothing.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingDialog: Dialog? = null
    /**
     * Remembers an autoRefresh request so initRefresh can replay it; nothing here resets it to
     * false.
     */
    private var isAutoRefresh = false
    protected val TAG: String = javaClass.simpleName

    @Suppress("UNCHECKED_CAST")
    val viewModel: VM get() {
        // Needs the runtime class's direct superclass to be parameterized with the ViewModel
        // first, e.g. MainActivity : BaseActivity<MainViewModel>() yields MainViewModel; repeated
        // access returns the activity-scoped instance.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        return ViewModelProviders.of(this).get(type)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeCreate()
        // A layout id of 0 skips setContentView; if nothing else sets content, initRefresh finds
        // no sl_refresh and refresh stays off.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ImmersionBar.with(this)
            .init()
        onCreated(savedInstanceState)
        init()
        initEvent()
        initData()
        onInitialized(savedInstanceState)
    }

    override fun onDestroy() {
        ImmersionBar.with(this).destroy()
        super.onDestroy()
    }

    override fun beforeCreate() {
    }

    override fun onInitialized(saveInstanceState: Bundle?) {
        // Subclasses overriding onInitialized must call super, or the refresh layout is never
        // looked up.
        initRefresh()
    }

    private fun initRefresh() {
        refreshLayout = findViewById(R.id.sl_refresh)
        // Both gestures start disabled and are enabled only for a non-null listener, e.g.
        // returning only an OnRefreshListener gives pull-down refresh without load-more.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(false)
        if (onRefreshing() != null) {
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.setOnRefreshListener(onRefreshing())
        }
        if (onLoadMore() != null) {
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.setOnLoadMoreListener(onLoadMore())
        }
        // Replays an autoRefresh() call made from onCreated, init, initEvent or initData, when
        // refreshLayout was still null and only the flag was set.
        if (isAutoRefresh) {
            refreshLayout?.autoRefresh()
        }
    }

    override fun onCreated(saveInstanceState: Bundle?) {
    }

    override fun initEvent() {
    }

    override fun initData() {
    }

    override fun onRefreshing(): OnRefreshListener? {
        return null
    }

    override fun onLoadMore(): OnLoadMoreListener? {
        return null
    }

    open fun keyboardEnable(): Boolean {
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so EasyPermissions can dispatch them to this activity's permission
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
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
        isAutoRefresh = true
        refreshLayout?.autoRefresh()
    }

    override fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    override fun startActivityForResult(cls: Class<*>, requestCode: Int) {
        startActivityForResult(Intent(this, cls), requestCode)
    }

    override fun startActivity(key: String, value: String, cls: Class<*>) {
        val intent = Intent(this, cls)
        intent.putExtra(key, value)
        startActivity(intent)
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    // 是否设置黑色或浅色模式
    open fun setStatusBarDarkFont() = true

    //去除字符串两边空格
    fun getText(editText: EditText) = editText.text.toString().trim()

    //获取TextView的字符串
    fun getText(textView: TextView) = textView.text.toString().trim()

    protected fun setStatusBarDarkFont(isDarkFont: Boolean) {
        val brand = RomHelper.getBrand()
        val androidVersion = RomHelper.getAndroidVersionInt()
        RomHelper.getRomName()
        RomHelper.getRomVersionInt()
        if ("vivo".equals(brand, true)) {
            // On vivo devices (brand matched ignoring case) whose RomHelper Android version is
            // below 600, the status bar also gets alpha 0.3.
            if (androidVersion < 600) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(isDarkFont)
                    .statusBarAlpha(0.3f)
                    .init()
            } else {
                ImmersionBar.with(this)
                    .statusBarDarkFont(isDarkFont)
                    .init()
            }
        } else {
            ImmersionBar.with(this)
                .statusBarDarkFont(isDarkFont)
                .init()
        }
        ImmersionBar.with(this)
            .keyboardEnable(keyboardEnable())
            .init()
    }

    fun hideKeyboard(editText: EditText) {
        // Skipped when the view has no window token, meaning it is not attached; HIDE_NOT_ALWAYS
        // leaves a keyboard shown with SHOW_FORCED open.
        if (Helper.isNotNull(editText) && Helper.isNotNull(editText.windowToken)) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun showKeyboard(editText: EditText) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, 0)
    }

    fun startLoading() {
        // Posted to the UI thread so background work can call it; at most one dialog is kept, and
        // a finishing activity shows none.
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            if (loadingDialog != null) {
                if (loadingDialog?.isShowing == false) {
                    loadingDialog?.show()
                }
                return@runOnUiThread
            }
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        }
    }

    fun endLoading() {
        runOnUiThread {
            if (loadingDialog != null) {
                // If the dialog is not showing, the reference is kept, and startLoading shows the
                // same dialog again.
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    // Dropping the reference after dismissal makes the next startLoading build a
                    // fresh LoadingDialog.
                    loadingDialog = null
                }
            }
        }
    }
}
