/*
 * Shows short toasts through the utilcode ToastUtils, taking either text or, in the Int overload,
 * a string resource id.
 */
package com.elraria.android.app.utils

import android.annotation.SuppressLint
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ToastUtils

class ToastUtil {

    companion object {

        fun show(msg: String) {
            ToastUtils.showShort(msg)
        }

        @SuppressLint("SupportAnnotationUsage")
        @StringRes
        fun show(msg: Int) {
            ToastUtils.showShort(msg)
        }

    }

}
