/*
 * Activity base with light status-bar text: every onResume reapplies the font colour using the
 * no-arg hook, which returns false.
 */
package com.elraria.android.app.ui.base

import androidx.lifecycle.ViewModel

abstract class BaseBlackThemeActivity<VM : ViewModel> : BaseActivity<VM>() {

    override fun onResume() {
        super.onResume()
        setStatusBarDarkFont(setStatusBarDarkFont())
    }

    override fun setStatusBarDarkFont(): Boolean = false
}
