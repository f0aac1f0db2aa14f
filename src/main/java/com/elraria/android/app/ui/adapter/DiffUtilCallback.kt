/*
 * Lets DiffUtil compare two item lists by their toJson strings. Both identity and contents use
 * that one test, so a changed serialized field counts as a different item, not an update.
 */
package com.elraria.android.app.ui.adapter

import androidx.recyclerview.widget.DiffUtil

import com.elraria.app_utils.toJson

 class DiffUtilCallback<ITEM> constructor(
    private val oldItems: List<ITEM>,
    private val newItems: List<ITEM>
) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition]!!.toJson() == newItems[newItemPosition]!!.toJson()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition]!!.toJson() == newItems[newItemPosition]!!.toJson()
    }

}
