/*
 * Converts sex between its string and int forms and maps it to a default avatar and an icon. Only
 * "男" maps to 1; every other string gives 2, and every int except 1 takes the female branch.
 */
package com.elraria.android.app.utils

import com.elraria.android.app.R

/**
 * 字符性别转int性别
 */
fun String.sex(): Int{
    return if(this == "男") 1 else 2
}

/**
 * int性别转字符
 */
fun Int.sex(): String{
    return if(this == 1) "男" else "女"
}

/**
 * int性别获取默认头像
 */
fun Int.sexDefaultHead():Int{
    return if(this == 1) R.mipmap.ic_default_head_male else R.mipmap.ic_default_head_female
}

/**
 * int性别获取性别图标
 */
fun Int.sexImg():Int{
    return if(this == 1) R.drawable.ic_male else R.drawable.ic_female
}
