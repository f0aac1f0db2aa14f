/*
 * AbstractAdapter with one layout for every row. The creation, binding and click lambdas are
 * passed straight through. Because the layout id serves as the view type, all rows share a single
 * type.
 */
package com.elraria.android.app.ui.adapter

import androidx.annotation.LayoutRes

/**
 * 单一布局的列表适配器
 */
class SingleAdapter<ITEM>(
    items: List<ITEM>,
    @LayoutRes private val layoutResId: Int,
    private val initHolder: (holder: AbstractAdapter.Holder, viewType: Int) -> Unit,
    @LayoutRes emptyLayoutResId: Int,
    private val bindHolder: (holder: AbstractAdapter.Holder, item: ITEM) -> Unit,
    itemClick: (item: ITEM, position: Int) -> Unit
) : AbstractAdapter<ITEM>(items, emptyLayoutResId, itemClick) {

    override fun getLayoutResId(position: Int) = layoutResId

    override fun onHolderCreated(holder: Holder, viewType: Int) = initHolder(holder, viewType)

    override fun bind(holder: Holder, item: ITEM) = bindHolder(holder, item)
}
