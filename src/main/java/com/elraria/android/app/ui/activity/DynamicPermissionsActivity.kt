/*
 * Lets the user pick one of two visibility options from a list and returns the choice to the
 * caller. The adapter's selected position decides which row shows its check icon, and binding that
 * row also copies its text into permissions. The title bar's right-hand text puts that string into
 * the result Intent under "permissions" with RESULT_OK and finishes, while the close icon finishes
 * without setting a result.
 */
package com.elraria.android.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.elraria.android.app.R
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.widget.TitleBar
import kotlinx.android.synthetic.main.activity_dynamic_permissions.*

class DynamicPermissionsActivity : BaseWhiteThemeActivity<ViewModel>() {

    // Holds the text of the selected row as last bound; it changes only inside the item binder
    // below.
    private var permissions: String = ""
    private lateinit var adapter: AbstractAdapter<String>

    override fun getLayoutId(): Int = R.layout.activity_dynamic_permissions

    override fun init() {
        TitleBar.newBuilder(this)
                .setLeftImage(R.drawable.ic_close_black, View.OnClickListener { finish() })
                .setTitleName("对谁可见")
                .setRightTv("完成", View.OnClickListener { savePermissions() }, ContextCompat.getColorStateList(this, R.color.color333)!!)
                .build()
    }

    /**
     * 保存权限状态
     */
    private fun savePermissions() {
        val result = Intent()
        result.putExtra("permissions", permissions)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun initData() {
        super.initData()
        val list = arrayListOf<String>()
        list.add("全部可见")
        list.add("仅关注可见")
        adapter = rv_permissions_list.setUp(list, R.layout.item_tag_select, { holder: AbstractAdapter.Holder, item: String ->
            holder.run {
                val tvTag: TextView = holder.getView(R.id.tv_tag)
                val ivSelected: ImageView = holder.getView(R.id.iv_selected)
                tvTag.text = item
                // A row counts as chosen when its position equals adapter.selected; the click
                // handler only updates selected, so the check icon and permissions follow it once
                // the rows are bound again.
                if(adapter.selected == adapterPosition) {
                    ivSelected.visibility = View.VISIBLE
                    permissions = item
                } else ivSelected.visibility = View.GONE
            }
        }, { _, position: Int->
            adapter.selected = position
        })

    }
}
