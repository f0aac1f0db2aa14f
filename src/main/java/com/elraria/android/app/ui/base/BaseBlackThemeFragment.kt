/*
 * Fragment base that reapplies light status-bar text after each setStatusBar call, through the
 * no-arg hook returning false.
 */
package com.elraria.android.app.ui.base

import androidx.lifecycle.ViewModel

abstract class BaseBlackThemeFragment<VM : ViewModel> : BaseFragment<VM>() {

    override fun setStatusBarDarkFont(): Boolean = false

    override fun setStatusBar(visible: Boolean) {
        super.setStatusBar(visible)
        setStatusBarDarkFont(setStatusBarDarkFont())
    }
}
