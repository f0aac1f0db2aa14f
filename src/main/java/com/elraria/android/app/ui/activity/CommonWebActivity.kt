/*
 * Shows a web page whose url, title and type come from the launching intent. init builds a title
 * bar whose back action steps through WebView history before finishing, and initData then
 * configures the WebView and loads the url. CommonWebViewClient keeps http(s) navigation inside
 * the WebView and hands other schemes to the system, pairing startLoading on each load with
 * endLoading when a page finishes. The hardware back key and onDestroy also work through the
 * WebView, which is detached from its parent before it is destroyed.
 */
package com.elraria.android.app.ui.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.Helper
import kotlinx.android.synthetic.main.activity_web_common.*

class CommonWebActivity : BaseWhiteThemeActivity<ViewModel>() {
    override fun init() {
        val title: String = intent.getStringExtra("title")
        val type: Int = intent.getIntExtra("type", 0)

        // The title bar is built only for a non-empty title; with type 1 it is built a second time
        // with the same back action plus a right-hand text button whose alert opens the dialer
        // from its second callback.
        if (title.isNotEmpty()) {
            TitleBar.newBuilder(this)
                    .setBack(true, View.OnClickListener { if (webview.canGoBack()) webview.goBack() else finish() })
                    .setTitleName(title)
                    .build()
            if (type == 1) {
                val rightTextColor: ColorStateList = ContextCompat.getColorStateList(this, R.color.colorPrimarySecond)!!
                TitleBar.newBuilder(this)
                        .setBack(true, View.OnClickListener { if (webview.canGoBack()) webview.goBack() else finish() })
                        .setTitleName(title).setRightTv("客服", object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                Helper.get().showAlert("客服电话", "000-00000000\n(工作日 10:00-19:00)", "取消", "呼叫",
                                        { _, _ -> }, { _, _ ->
                                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000")))
                                })
                            }
                        }, rightTextColor)
                        .build()
            }
        }
    }

    override fun initData() {
        super.initData()

        val url: String = intent.getStringExtra("url")

        // buildWebView has to run before loadUrl so that the client and settings apply to the very
        // first load.
        buildWebView()
        loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildWebView() {
        webview.webViewClient = CommonWebViewClient()
        webview.webChromeClient = WebChromeClient()

        val settings: WebSettings = webview.settings
        settings.setSupportZoom(true) // 支持缩放
        settings.builtInZoomControls = true // 支持缩放
        settings.displayZoomControls = false //不显示webview缩放按钮
        settings.javaScriptEnabled = true //支持JS
        settings.allowContentAccess = true //可以使用Content URL访问Webview内容
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.domStorageEnabled = true //启动DOM localStorage存储机制
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存，仅从网络获取数据
        settings.javaScriptCanOpenWindowsAutomatically = true //javascript可以使windows开启
        settings.textSize = WebSettings.TextSize.NORMAL //正常大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW //不加载混合内容
        }
        // These setters are called by name through methodInvoke, so if one is missing at runtime a
        // stack trace is printed instead of the activity crashing.
        methodInvoke(settings, "setAllowUniversalAccessFromFileURLs", arrayOf<Any>(false))
        methodInvoke(settings, "setAllowFileAccessFromFileURLs", arrayOf<Any>(false))
        // The plugin setters are only attempted below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            methodInvoke(settings, "setPluginState", arrayOf<Any>(WebSettings.PluginState.ON))
            methodInvoke(settings, "setPluginsEnabled", arrayOf<Any>(true))
        }
    }

    // Looks up a public method by name with a single parameter type taken from args[0]: a Boolean
    // maps to the primitive boolean so setters like setAllowFileAccessFromFileURLs(boolean) are
    // found, and any other value uses its own class. Only args[0] drives the lookup, so args must
    // not be empty; every exception is printed and swallowed, and null is returned in all cases.
    private fun methodInvoke(obj: Any, method: String, args: Array<Any>): Any? {
        try {
            val methodAll = obj.javaClass.getMethod(method, if (args[0] is Boolean) Boolean::class.javaPrimitiveType else args[0].javaClass)
            methodAll.invoke(obj, *args)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 加载Url
     */
    fun loadUrl(url: String) {
        // Nothing loads and no loading indicator starts when Helper.isNull reports the url or the
        // WebView.
        if (!Helper.isNull(url) && !Helper.isNull(webview)) {
            startLoading()
            webview.loadUrl(url)
        }
    }

    /**
     * 加载内容
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadDataWithBaseURL(html: String) {
        if (Helper.isNotNull(webview)) {
            // Every img tag gets an inline style so images fill the page width and keep their
            // aspect ratio, e.g. <img src=a> becomes <img style='width:100%;height:auto;' src=a>.
            val styledHtml = html.replace("<img", "<img style='width:100%;height:auto;'")
            webview.loadDataWithBaseURL("htm4", styledHtml, "text/html", "utf-8", null)
            val settings: WebSettings = webview.settings
            settings.javaScriptEnabled = true
        }
    }

    // Back first walks WebView history; only when there is no page to return to does the key fall
    // through to super.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = when {
        keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack() -> {
            webview.goBack()
            true
        }
        else -> super.onKeyDown(keyCode, event)
    }


    override fun onDestroy() {
        super.onDestroy()
        destroyWebView()
    }

    private fun destroyWebView() {
        if (Helper.isNull(webview))
            return

        (webview.parent as ViewGroup).removeView(webview)

        webview.destroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_common
    }

    inner class CommonWebViewClient : WebViewClient(){
        /**
         * Every branch returns true, so the WebView never navigates on its own: URLs that do not
         * start with http go to an ACTION_VIEW intent, and are dropped if no app handles them,
         * while http and https pages are loaded here with the loading indicator started.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // tel:, mailto: and app links go to the app that handles them
            if (url != null && !url.startsWith("http")) {
                try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: ActivityNotFoundException) { }
                return true
            }
            view?.loadUrl(url)
            startLoading()
            return true
        }

        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Ends the indicator started by loadUrl or shouldOverrideUrlLoading.
            endLoading()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)

        }
    }
}
