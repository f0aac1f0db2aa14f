/*
 * Offers RecyclerView list helpers: setUp installs a layout manager and a SingleAdapter built from
 * the given items and callbacks, and getListItem picks an entry by layout resource.
 */
package com.elraria.android.app.ui.adapter

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 数据适配器快捷方法
 */
fun <ITEM> RecyclerView.setUp(
    items: List<ITEM>,
    @LayoutRes layoutResId: Int,
    bindHolder: (holder: AbstractAdapter.Holder, item: ITEM) -> Unit,
    itemClick: (item: ITEM, position: Int) -> Unit = { _, _ -> },
    @LayoutRes emptyLayoutResId: Int = 0,
    initHolder: (holder: RecyclerView.ViewHolder) -> Unit = {},
    manager: RecyclerView.LayoutManager = LinearLayoutManager(this.context)
): AbstractAdapter<ITEM> {
    // Lazy caches its value, so both reads below return one adapter; the one-argument initHolder
    // is wrapped to fit a two-argument callback.
    val singleAdapter = lazy {
        SingleAdapter(
            items,
            layoutResId,
            { h, _ -> initHolder(h) },
            emptyLayoutResId,
            bindHolder,
            itemClick
        )
    }
    this.layoutManager = manager
    this.adapter = singleAdapter.value
    return singleAdapter.value
}

/**
 * 按布局类型查找列表项（取最后一个匹配项）
 */
private fun <ITEM : ListItemI> getListItem(listItems: Array<ListItem<ITEM>>, type: Int): ListItem<ITEM>? {
    // Each match overwrites the last, so the final match wins; an empty array or no match yields
    // null.
    var item: ListItem<ITEM>? = null
    for (listItem in listItems) {
        if (listItem.layoutResId == type) {
            item = listItem
        }
    }
    return item
}
