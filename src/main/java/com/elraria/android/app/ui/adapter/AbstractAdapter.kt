/*
 * Base RecyclerView adapter that keeps its own copy of the items and lets subclasses choose a
 * layout per position and bind each item. The layout id doubles as the view type, so
 * onCreateViewHolder inflates whatever getItemViewType returned. When the list is empty and an
 * empty layout is set, a single TYPE_EMPTY row stands in for the items. Every data change calls
 * notifyDataSetChanged.
 */
package com.elraria.android.app.ui.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表适配器基类：持有数据副本，无数据时显示空布局（emptyLayoutResId 为 0 时不显示），
 * 点击条目回调 itemClick(item, position)
 */
abstract class AbstractAdapter<ITEM>(
    items: List<ITEM>,
    @LayoutRes private val emptyLayoutResId: Int = 0,
    private val itemClick: (item: ITEM, position: Int) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<AbstractAdapter.Holder>() {

    // A copy, so later changes to the caller's list do not reach the adapter until update is
    // called.
    private var items: MutableList<ITEM> = ArrayList(items)

    val itemList: List<ITEM>
        get() = items

    /**
     * 选中的位置，-1 为未选；改变后重新绑定各行
     */
    var selected: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // For example, no items and no empty layout give a count of 0; no items with an empty layout
    // give a count of 1.
    private val showEmpty: Boolean
        get() = items.isEmpty() && emptyLayoutResId != 0

    /**
     * 替换全部数据
     */
    fun update(list: List<ITEM>) {
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    fun setData(list: List<ITEM>) = update(list)

    /**
     * 追加数据
     */
    fun add(list: List<ITEM>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        if (position in items.indices) {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = if (showEmpty) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (showEmpty) TYPE_EMPTY else getLayoutResId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        if (viewType == TYPE_EMPTY) {
            return Holder(parent.inflate(emptyLayoutResId))
        }
        val holder = Holder(parent.inflate(viewType))
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            // adapterPosition can be -1 while the list is changing; this check skips that case and
            // any stale index.
            if (position in items.indices) {
                itemClick(items[position], position)
            }
        }
        // Runs once for each created item holder, after the click listener has been attached.
        onHolderCreated(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The empty row has nothing to bind.
        if (getItemViewType(position) != TYPE_EMPTY) {
            bind(holder, items[position])
        }
    }

    /**
     * 条目的布局，也作为 viewType
     */
    @LayoutRes
    protected abstract fun getLayoutResId(position: Int): Int

    protected open fun onHolderCreated(holder: Holder, viewType: Int) {}

    protected abstract fun bind(holder: Holder, item: ITEM)

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val views = SparseArray<View>()

        @Suppress("UNCHECKED_CAST")
        fun <T : View> getView(@IdRes id: Int): T {
            // Each id is looked up once per holder and then served from the SparseArray; an id
            // that is not found stores null and is looked up again on the next call.
            var view = views.get(id)
            if (view == null) {
                view = itemView.findViewById(id)
                views.put(id, view)
            }
            return view as T
        }
    }

    companion object {
        /**
         * -1 cannot be a layout resource id, so it never collides with a real view type.
         */
        private const val TYPE_EMPTY = -1
    }
}
