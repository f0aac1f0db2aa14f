/*
 * One page of a three-page guide. newInstance puts the page position into the arguments, and init
 * reads it back to pick the image. Only the last page shows the button that goes to the home
 * screen through Helper.
 */
package com.elraria.android.app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseFragment
import com.elraria.android.app.utils.Helper
import kotlinx.android.synthetic.main.fragment_guide.*

class GuideFragment : BaseFragment<ViewModel>() {
    private var position = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide
    }

    override fun init() {
        // The value comes from the "position" argument that newInstance stores.
        position = getArgument("position") as Int
        if (position == 2) {
            tv_go.visibility = View.VISIBLE
        } else {
            tv_go.visibility = View.GONE
        }
        // A position outside 0 to 2 leaves the image unset and keeps the button hidden.
        when (position) {
            0 -> iv_guide.setImageResource(R.mipmap.ic_guide_1)
            1 -> iv_guide.setImageResource(R.mipmap.ic_guide_2)
            2 -> iv_guide.setImageResource(R.mipmap.ic_guide_3)
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()
        tv_go.setOnClickListener {
            Helper.get().goToHome(mActivity)
        }
    }

    companion object {
        fun newInstance(position: Int): GuideFragment {
            val bundle = Bundle()
            bundle.putInt("position", position)
            val fragment = GuideFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
