/*
 * Shows a fixed layout under a title bar that has a back button, a fixed title and its line turned
 * off, and uses no view model of its own.
 */
package com.elraria.android.app.ui.activity

import androidx.lifecycle.ViewModel

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar

class ElraRiaActivity : BaseWhiteThemeActivity<ViewModel>() {
    override fun getLayoutId() = R.layout.activity_elraria

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("木卫六").setLineShow(false).build()
    }
}
