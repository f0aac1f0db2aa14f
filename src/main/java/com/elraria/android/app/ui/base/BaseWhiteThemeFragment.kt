/*
 * Base fragment that applies a dark status-bar font whenever BaseFragment reports it as both
 * visible and attached.
 */
package com.elraria.android.app.ui.base

import androidx.lifecycle.ViewModel

abstract class BaseWhiteThemeFragment<VM : ViewModel> : BaseFragment<VM>() {
    override fun setStatusBar(visible: Boolean) {
        super.setStatusBar(visible)
        setStatusBarDarkFont(setStatusBarDarkFont())
    }

    override fun setStatusBarDarkFont() = true
}
