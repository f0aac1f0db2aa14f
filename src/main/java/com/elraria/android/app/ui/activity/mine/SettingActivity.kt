package com.elraria.android.app.ui.activity.mine

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置：账号管理、退出登录
 */
class SettingActivity : BaseWhiteThemeActivity<HomeViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun init() {
        TitleBar.newBuilder(this).setBack(true).setTitleName("设置").build()
    }

    override fun initEvent() {
        super.initEvent()
        tv_id_manager.setOnClickListener { startActivity(IdManagerActivity::class.java) }
        tv_logout.setOnClickListener { Helper.get().logout(this) }
    }
}
