package com.elraria.android.app.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.AppUtils
import com.elraria.android.app.bean.CheckUpdateBean
import com.elraria.android.app.bean.UserInfoBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.dialog.UpdateDialog

/**
 * 检查更新：后台版本比本应用新时弹出更新对话框
 */
class CheckUpdateObserver(private val fragment: Fragment) : Observer<Resource<CheckUpdateBean>> {
    override fun onChanged(resource: Resource<CheckUpdateBean>?) {
        if (resource?.status != Status.SUCCESS) return
        val app = resource.data?.data ?: return
        if (app.versionCode > AppUtils.getAppVersionCode() && fragment.isAdded) {
            UpdateDialog(app).show(fragment.childFragmentManager, "update")
        }
    }
}

/**
 * 保存登录用户信息
 */
object GetUserInfoObserver : Observer<Resource<UserInfoBean>> {
    override fun onChanged(resource: Resource<UserInfoBean>?) {
        if (resource?.status == Status.SUCCESS) UserCache.user = resource.data
    }
}
