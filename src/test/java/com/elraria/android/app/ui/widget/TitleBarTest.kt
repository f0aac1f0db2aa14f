/*
 * Robolectric test that TitleBar's builder, used on a started CommonWebActivity, puts the icon
 * passed to setBack on img_title_back. The check compares the resource id the drawable was created
 * from.
 */
package com.elraria.android.app.ui.widget

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.elraria.android.app.AppHost
import com.elraria.android.app.R
import com.elraria.android.app.ui.activity.CommonWebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TitleBarTest {

    @Test
    fun backShowsTheIconItIsGiven() {
        val web = AppHost.start(CommonWebActivity::class.java, Intent().putExtra("title", "Ad").putExtra("url", "about:blank"))
        TitleBar.newBuilder(web).setBack(true, View.OnClickListener { }, R.drawable.ic_back_white).build()
        assertEquals(R.drawable.ic_back_white, shadowOf(web.findViewById<ImageView>(R.id.img_title_back).drawable).createdFromResId)
    }
}
