/*
 * Pager adapter that builds one ImageView per medal when the pager asks for it and removes that
 * view when the page is destroyed. The ImageView itself serves as the page's key object, which
 * isViewFromObject compares by identity.
 */
package com.elraria.android.app.ui.adapter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.elraria.android.app.bean.MedalListBean

/**
 * 勋章详情页：每枚勋章一页，显示勋章图标，未获得（type != 1）的显示为灰色
 */
class SimplePageAdapter(
    private val context: Context,
    private val list: List<MedalListBean.DataBean.MedalBean>
) : PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val medal = list[position]
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        if (medal.type != 1) {
            // Saturation 0 turns the icon grey; medals with type 1 keep their colours.
            imageView.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        }
        Glide.with(context).load(medal.medalIco).into(imageView)
        // The view must be added to the container before it is returned, or the page would stay
        // blank.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
