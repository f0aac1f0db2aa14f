/*
 * Login screen that shows this fragment's layout under a title bar with a back button, which is
 * built during init.
 */
package com.elraria.android.app.ui.fragment

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseFragment
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.viewmodel.HomeViewModel

/**
 * Description:登录
 */
class LoginFragment : BaseFragment<HomeViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_login

    override fun init() {
        TitleBar.newBuilder(this)
            .setBack(true)
            .build()
    }

}
