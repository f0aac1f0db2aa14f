package com.elraria.android.app.ui.adapter

import androidx.annotation.LayoutRes

/**
 * 多布局列表中的一种条目：布局与其绑定方法
 */
class ListItem<ITEM : ListItemI>(
    @LayoutRes val layoutResId: Int,
    val bindHolder: (holder: AbstractAdapter.Holder, item: ITEM) -> Unit
)
