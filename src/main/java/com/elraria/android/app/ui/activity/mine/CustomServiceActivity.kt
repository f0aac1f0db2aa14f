/*
 * Hosts the activity_custom_service layout, typed to CustomServiceViewModel; its init hook is
 * empty, so it sets up no views or listeners of its own.
 */
package com.elraria.android.app.ui.activity.mine

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.viewmodel.CustomServiceViewModel

class CustomServiceActivity: BaseWhiteThemeActivity<CustomServiceViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_custom_service

    override fun init() {
    }

}
