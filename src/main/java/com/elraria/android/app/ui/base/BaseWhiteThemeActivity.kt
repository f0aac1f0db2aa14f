/*
 * Base activity that re-applies a dark status-bar font on every resume, because
 * setStatusBarDarkFont() returns true.
 */
package com.elraria.android.app.ui.base

import androidx.lifecycle.ViewModel

abstract class BaseWhiteThemeActivity<VM : ViewModel> : BaseActivity<VM>() {

    override fun onResume() {
        super.onResume()
        setStatusBarDarkFont(setStatusBarDarkFont())
    }

    override fun setStatusBarDarkFont() = true
}
