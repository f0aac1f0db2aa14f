/*
 * Sets up the title bar views inside an activity's or fragment's already inflated layout. The
 * setters only store choices in fields and return the same object so calls can be chained. build()
 * then finds fixed view IDs (status spacer, left area, title, right actions, divider, root) and
 * applies the stored choices. The left side has three modes, back, left image and left text, and
 * each mode setter clears the other two flags; with none set, the left area is hidden. build()
 * must run after the layout holding these IDs is attached, because each lookup is cast to a
 * non-null type.
 */
package com.elraria.android.app.ui.widget

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.elraria.android.app.R
import com.elraria.android.app.utils.AppConfig
import com.elraria.app_utils.getDp

/**
 * 创建上下文实例：
 * fragment/activity
 * 配置标题参数
 * setBack
 * setBackground
 * setLeftImage
 * setTitleName
 * setRightImg
 * 完成生成：
 * build()
 */
@Suppress("DEPRECATION", "MemberVisibilityCanBePrivate")
class TitleBar {
    /**
     * Holds whichever host reached the constructor. build() branches on its runtime type, so only
     * the lateinit field matching that host is ever read.
     */
    private lateinit var mType: Any
    /**
     * Defaults to true. build() shows the view_status spacer when this is true and sets it GONE
     * when false.
     */
    private var mStatus = true /** 透明状态栏**/
    /**
     * Only one of mFragment and mActivity is ever initialised, depending on which constructor ran.
     */
    private lateinit var mFragment: Fragment
    private lateinit var mActivity: AppCompatActivity
    companion object {
        /**
         * Wraps the constructor and creates no views. Nothing touches the layout until build().
         */
        fun newBuilder(activity: AppCompatActivity): TitleBar = TitleBar(activity)
        fun newBuilder(fragment: Fragment): TitleBar = TitleBar(fragment)
    }

    /**
     * Selects the back mode. The listener is optional, and build() falls back to closing the host
     * when none was given.
     */
    private var isHolderBack = false /** 是否返回键**/

    /**
     * Kept across calls: setBack(Boolean) leaves it as it is, so a listener from an earlier
     * setBack(back, listener) is still attached.
     */
    private var mBackOCL: View.OnClickListener? = null
    private var isLeftImg = false /** 是否左图标**/
    /**
     * Shared by the left-image and left-text modes, so whichever of those setters ran last owns
     * it.
     */
    private var mLeftOCL: View.OnClickListener? = null
    private var mLeftTitle: String? = null
    private var isLeftText = false

    private var mTitleName: String? = null /** 标题名称**/

    /**
     * Shared by setRightImg and both setRightTv overloads that take a listener, so the last one
     * called wins. build() attaches it to the rl_title_right container, not to the icon or text.
     */
    private var mRightOCL: View.OnClickListener? = null
    /**
     * build() shows img_title_right only when this is greater than 0, so the default 0 leaves the
     * icon as the layout has it.
     */
    private var mRightImgID = 0
    /**
     * Besides the left-image mode, any nonzero value here is applied to img_title_back again at
     * the very end of build(), whatever left mode is active.
     */
    private var mLeftImgID = 0
    /**
     * Icon for the back mode. It is replaced only by the three-argument setBack.
     */
    private var mBackImgId = R.drawable.ic_back
    /**
     * A colour resource ID, not a colour value. Zero means build() leaves the root background as
     * it is.
     */
    private var mColor = 0

    private var mRightText: String? = null
    /**
     * The mRight2 fields are read only in the fragment branch of build(). The activity branch
     * ignores them.
     */
    private var mRight2OCL: View.OnClickListener? = null
    private var mRight2Text: String? = null
    /**
     * In the fragment branch this colour is applied to both the first and the second right text.
     */
    private var mRightTextColor: ColorStateList? = null

    /** 标题文本右边ID**/
    private var mRight2ImgID = 0
    /**
     * Drives title_line: VISIBLE when true (the default), GONE when false.
     */
    private var mLineShow = true
    /**
     * Switches to the back mode and clears the image and text modes. backId defaults to ic_back,
     * so calling this without it resets any earlier custom back icon.
     */
    fun setBack(
        back: Boolean,
        backOCL: View.OnClickListener,
        backId: Int = R.drawable.ic_back
    ): TitleBar {
        isHolderBack = back
        isLeftImg = false
        isLeftText = false
        this.mBackOCL = backOCL
        this.mBackImgId = backId
        return this
    }

    /**
     * Switches to the back mode but keeps any listener and icon stored by an earlier
     * three-argument call.
     */
    fun setBack(back: Boolean): TitleBar {
        isHolderBack = back
        isLeftImg = false
        isLeftText = false
        return this
    }

    /**
     * Switches to the left-image mode. Its listener takes the place of any stored by setLeftText.
     */
    fun setLeftImage(backImg: Int, backOCL: View.OnClickListener): TitleBar {
        isLeftImg = true
        isHolderBack = false
        isLeftText = false
        this.mLeftImgID = backImg
        this.mLeftOCL = backOCL
        return this
    }

    /**
     * Switches to the left-text mode. build() hides the left icon and shows tv_title_left with
     * this text.
     */
    fun setLeftText(leftText: String, backOCL: View.OnClickListener): TitleBar {
        isLeftImg = false
        isHolderBack = false
        isLeftText = true
        this.mLeftTitle = leftText
        this.mLeftOCL = backOCL
        return this
    }


    fun setTitleName(titleName: String): TitleBar {
        this.mTitleName = titleName
        return this
    }

    /**
     * Stores the icon and the shared right listener. A later setRightTv with a listener replaces
     * that listener.
     */
    fun setRightImg(rightImg: Int, rightOCL: View.OnClickListener): TitleBar {
        this.mRightImgID = rightImg
        this.mRightOCL = rightOCL
        return this
    }

    fun setRightTv(text: String, rightOCL: View.OnClickListener): TitleBar {
        mRightText = text
        mRightOCL = rightOCL
        return this
    }

    /**
     * Sets only the text and colour, so a right listener stored earlier stays in place.
     */
    fun setRightTv(text: String, textColor: ColorStateList): TitleBar {
        mRightText = text
        this.mRightTextColor = textColor
        return this
    }

    fun setRightTv(
        text: String, rightOCL: View.OnClickListener,textColor: ColorStateList
    ): TitleBar {
        mRightText = text
        this.mRightOCL = rightOCL
        this.mRightTextColor = textColor
        return this
    }

    /** 标题文本右边边按钮**/
    fun setRight2Img(rightImg: Int, rightOCL: View.OnClickListener): TitleBar {
        this.mRight2ImgID = rightImg
        this.mRight2OCL = rightOCL
        return this
    }

    fun setRight2Tv(text: String, right2OCL: View.OnClickListener): TitleBar {
        mRight2Text = text
        this.mRight2OCL = right2OCL
        return this
    }

    fun setLineShow(show: Boolean): TitleBar {
        mLineShow = show
        return this
    }

    /**
     * 透明状态栏
     */
    fun setStatus(status: Boolean): TitleBar {
        mStatus = status
        return this
    }

    /**
     * The value goes to setBackgroundResource on ll_rootview, so it must be a resource ID; 0 turns
     * the feature off.
     */
    fun setBackgroundColor(@ColorRes color: Int): TitleBar {
        this.mColor = color
        return this
    }


    private var mDarkMode = false
    /**
     * When true, the title text is white instead of black, and in the activity branch the default
     * right-text colour comes from the dark AppConfig getter.
     */
    fun setDarkMode(darkMode:Boolean):TitleBar{
        mDarkMode = darkMode
        return this
    }

    /**
     * 不初始化创建，延后创建
     */
    constructor(activity: AppCompatActivity) {
        // Stores the activity only. No view is read here, so the layout may be set after
        // construction but must exist before build().
        this.mActivity = activity
        this.mType = activity
    }

    constructor(fragment: Fragment) {
        this.mFragment = fragment
        this.mType = fragment
    }


    /**
     * Applies all stored options in a fixed order: status spacer height, left mode, title, right
     * icon, listener and text, background, divider, status visibility, then the left-image
     * override. Views for options left unset keep their layout state.
     */
    fun build(): TitleBar {
        if (mType is AppCompatActivity) {
            /** 设置状态栏高度**/
            val resourceId: Int = mActivity.resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            )
            // getIdentifier returns 0 when the system dimension is missing, in which case the
            // spacer keeps its layout height.
            if (resourceId > 0) {
                val statusBarHeight = mActivity.resources.getDimensionPixelSize(resourceId)
                val viewStatus = mActivity.findViewById<View>(R.id.view_status)
                val layoutParams = viewStatus.layoutParams
                // The height is set in raw pixels as the system reports them; for example, 72 px
                // of status bar gives a 72 px spacer.
                layoutParams.height = statusBarHeight
                viewStatus.layoutParams = layoutParams
            }
            // Exactly one left branch runs. Precedence follows the flags, and the setters keep at
            // most one of them true.
            if (isHolderBack) {
                if (mBackOCL != null) {
                    val rl_title_back = mActivity.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                    rl_title_back.visibility = View.VISIBLE
                    rl_title_back.setOnClickListener(mBackOCL)
                } else {
                    val rl_title_back = mActivity.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                    rl_title_back.visibility = View.VISIBLE
                    // With no listener, tapping back finishes the activity.
                    rl_title_back.setOnClickListener { mActivity.finish() }
                }
                // Runs for both listener cases, so the back icon is always mBackImgId in this mode
                // until the final mLeftImgID override.
                mActivity.findViewById<ImageView>(R.id.img_title_back).setImageResource(mBackImgId)
            } else if (isLeftImg) {
                if (mLeftOCL != null) {
                    val rl_title_back = mActivity.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                    val img_title_back = mActivity.findViewById<View>(R.id.img_title_back) as ImageView
                    // The left text is hidden so that the icon alone fills the left area.
                    mActivity.findViewById<TextView>(R.id.tv_title_left).visibility = View.GONE
                    img_title_back.setImageResource(mLeftImgID);
                    rl_title_back.visibility = View.VISIBLE
                    rl_title_back.setOnClickListener(mLeftOCL)
                }

            } else if (isLeftText) {
                // Text mode hides the icon and shows tv_title_left. The click goes to the whole
                // rl_title_back container.
                val rl_title_back = mActivity.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                val img_title_back = mActivity.findViewById<View>(R.id.img_title_back) as ImageView
                val tv_left = mActivity.findViewById<View>(R.id.tv_title_left) as TextView
                rl_title_back.visibility = View.VISIBLE
                tv_left.visibility = View.VISIBLE
                tv_left.text = mLeftTitle
                img_title_back.visibility = View.GONE
                rl_title_back.setOnClickListener(mLeftOCL)
            } else {
                // No left mode chosen: the whole left container is hidden.
                val rl_title_back = mActivity.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                rl_title_back.visibility = View.GONE
            }

            if (mTitleName != null) {
                val tv_title_name = mActivity.findViewById<View>(R.id.tv_title_name) as TextView
                tv_title_name.visibility = View.VISIBLE
                tv_title_name.text = mTitleName
                val color: Int
                // The title colour depends only on mDarkMode; there is no setter for a custom
                // title colour.
                if (mDarkMode) {
                    color = ContextCompat.getColor(mActivity, R.color.colorWhite)
                } else {
                    color = ContextCompat.getColor(mActivity, R.color.colorBlack)
                }
                tv_title_name.setTextColor(color)

            }
            if (mRightImgID > 0) {
                val img_title_right = mActivity.findViewById<View>(R.id.img_title_right) as ImageView
                img_title_right.visibility = View.VISIBLE
                img_title_right.setImageResource(mRightImgID)
            }
            // The listener goes on the container, so taps on either the right icon or the right
            // text reach it.
            if (mRightOCL != null) {
                val rl_title_right = mActivity.findViewById<View>(R.id.rl_title_right) as RelativeLayout
                rl_title_right.setOnClickListener(mRightOCL)
            }
            if (mRightText != null) {
                val tv_title_right = mActivity.findViewById<View>(R.id.tv_title_right) as TextView
                tv_title_right.visibility = View.VISIBLE
                tv_title_right.text = mRightText
                // An explicit ColorStateList takes priority; otherwise the AppConfig colour
                // matching mDarkMode is used.
                if (mRightTextColor != null) {
                    tv_title_right.setTextColor(mRightTextColor)
                } else {
                    val defaultColor = if (mDarkMode){
                        AppConfig.getTitleRightDarkColor(mActivity)
                    }else{
                        AppConfig.getTitleRightColor(mActivity)
                    }
                    tv_title_right.setTextColor(defaultColor)
                }
            }
            // Zero, the default, skips this, so the root keeps its layout background.
            if (mColor != 0) {
                val ll_rootview = mActivity.findViewById<View>(R.id.ll_rootview) as LinearLayout
                ll_rootview.setBackgroundResource(mColor)
            }
            val titleLine = mActivity.findViewById<View>(R.id.title_line)
            // Set on every build, so the divider always follows mLineShow.
            titleLine.visibility = if (mLineShow) View.VISIBLE else View.GONE
            val statusView = mActivity.findViewById<View>(R.id.view_status)
            statusView.visibility = if (mStatus) View.VISIBLE else View.GONE
            // Example: setLeftImage(a, l) and then setBack(true) leave mLeftImgID = a, so the back
            // icon set above is replaced by a here.
            if (mLeftImgID != 0) {
                val img_title_back = mActivity.findViewById<View>(R.id.img_title_back) as ImageView
                img_title_back.setImageResource(mLeftImgID)
            }
        } else if (mType is Fragment) {

            /** 设置状态栏高度**/
            val resourceId: Int = mFragment.resources.getIdentifier(
                "status_bar_height",
                "dimen", "android"
            )
            // Same lookup as the activity branch, but the pixel height is passed through getDp
            // before it is assigned. Every ?. step skips the update when the fragment view or
            // spacer is absent.
            if (resourceId > 0) {
                val statusBarHeight = mFragment.resources.getDimensionPixelSize(resourceId)
                val viewStatus = mFragment.view?.findViewById<View>(R.id.view_status)
                val layoutParams = viewStatus?.layoutParams
                layoutParams?.height = getDp(statusBarHeight)
                viewStatus?.layoutParams = layoutParams
            }
            if (isHolderBack) {
                if (mBackOCL != null) {
                    // When mFragment.view is null, the cast of the null result to RelativeLayout
                    // throws, so build() must run once the fragment's view exists.
                    val rl_title_back = mFragment.view?.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                    (mFragment.view?.findViewById<View>(R.id.tv_title_left) as TextView).visibility = View.GONE
                    rl_title_back.visibility = View.VISIBLE
                    rl_title_back.setOnClickListener(mBackOCL)
                } else {
                    val rl_title_back = mFragment.view?.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                    (mFragment.view?.findViewById<View>(R.id.tv_title_left) as TextView).visibility = View.GONE
                    rl_title_back.visibility = View.VISIBLE
                    rl_title_back.setOnClickListener {
                        // The default back action removes this fragment through its
                        // fragmentManager. The ?. chain skips the removal when there is no
                        // manager.
                        mFragment.fragmentManager?.beginTransaction()?.remove(mFragment)?.commit()
                    }
                }
                (mFragment.view?.findViewById<View>(R.id.img_title_back) as ImageView).setImageResource(mBackImgId)
            } else if (isLeftImg) {
                if (mLeftOCL != null) {
                    val rl_title_back = mFragment.view
                        ?.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                    val img_title_back = mFragment.view
                        ?.findViewById<View>(R.id.img_title_back) as ImageView
                    (mFragment.view?.findViewById<View>(R.id.tv_title_left) as TextView).visibility =
                        View.GONE
                    img_title_back.setImageResource(mLeftImgID);
                    rl_title_back.visibility = View.VISIBLE
                    rl_title_back.setOnClickListener(mLeftOCL)
                }
            } else if (isLeftText) {
                val rl_title_back = mFragment.view
                    ?.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                val img_title_back = mFragment.view
                    ?.findViewById<View>(R.id.img_title_back) as ImageView
                val tv_left = mFragment.view?.findViewById<View>(R.id.tv_title_left) as TextView
                rl_title_back.visibility = View.VISIBLE
                tv_left.visibility = View.VISIBLE
                tv_left.text = mLeftTitle
                img_title_back.visibility = View.GONE
                rl_title_back.setOnClickListener(mLeftOCL)
            } else {
                val rl_title_back = mFragment.view
                    ?.findViewById<View>(R.id.rl_title_back) as RelativeLayout
                rl_title_back.visibility = View.GONE
            }

            if (mTitleName != null) {
                val tv_title_name = mFragment.view?.findViewById<View>(R.id.tv_title_name) as TextView
                tv_title_name.visibility = View.VISIBLE
                tv_title_name.text = mTitleName
                val color: Int
                if (mDarkMode) {
                    // The title colour is resolved against the fragment view's context, and !!
                    // throws when that view is null.
                    color = ContextCompat.getColor(mFragment.view?.context!!, R.color.colorWhite)
                } else {
                    color = ContextCompat.getColor(mFragment.view?.context!!, R.color.colorBlack)
                }
                tv_title_name.setTextColor(color)

            }
            if (mRightImgID > 0) {
                val img_title_right = mFragment.view?.findViewById<View>(R.id.img_title_right) as ImageView
                img_title_right.visibility = View.VISIBLE
                img_title_right.setImageResource(mRightImgID)
            }
            if (mRightOCL != null) {
                val rl_title_right = mFragment.view?.findViewById<View>(R.id.rl_title_right) as RelativeLayout
                rl_title_right.setOnClickListener(mRightOCL)
            }

            // Unlike the activity branch, there is no AppConfig fallback here. Without mRightTextColor the
            // text keeps its layout colour.
            if (mRightText != null) {
                // Here the colour is applied before the text and visibility are set, and only when
                // mRightTextColor was given.
                val tv_title_right = mFragment.view?.findViewById<View>(R.id.tv_title_right) as TextView
                if (mRightTextColor != null) {
                    Log.e("titlebar", "create: 1-${mRightTextColor!!}")
                    tv_title_right.setTextColor(mRightTextColor)
                }
                tv_title_right.visibility = View.VISIBLE
                tv_title_right.text = mRightText
            }
            ///////////// right 2
            if (mRight2ImgID > 0) {
                // The second right slot is handled like the first but with the _2 view IDs, and
                // only in this fragment branch.
                val img_title_right = mFragment.view?.findViewById<View>(R.id.img_title_right_2) as ImageView
                img_title_right.visibility = View.VISIBLE
                img_title_right.setImageResource(mRight2ImgID)
            }
            // This goes on the rl_title_right_2 container, so taps on the second icon or text both
            // reach it.
            if (mRight2OCL != null) {
                val rl_title_right = mFragment.view?.findViewById<View>(R.id.rl_title_right_2) as RelativeLayout
                rl_title_right.setOnClickListener(mRight2OCL)
            }
            if (mRight2Text != null) {
                val tv_title_right = mFragment.view?.findViewById<View>(R.id.tv_title_right_2) as TextView
                tv_title_right.visibility = View.VISIBLE
                tv_title_right.text = mRight2Text
                // The second right text reuses the first slot's colour; there is no separate
                // colour setter for it.
                if (mRightTextColor != null) {
                    Log.e("titlebar", "create: 2${mRightTextColor!!}")
                    tv_title_right.setTextColor(mRightTextColor)
                }
            }
            if (mColor != 0) {
                val ll_rootview = mFragment.view?.findViewById<View>(R.id.ll_rootview) as LinearLayout
                ll_rootview.setBackgroundResource(mColor)
            }
            // The cast to View throws when title_line is missing, just as the typed lookups above
            // do.
            val titleLine = mFragment.view?.findViewById<View>(R.id.title_line) as View
            titleLine.visibility = if (mLineShow) View.VISIBLE else View.GONE
            val statusView = mFragment.view?.findViewById<View>(R.id.view_status) as View
            statusView.visibility = if (mStatus) View.VISIBLE else View.GONE
            // The same final override as the activity branch: a nonzero mLeftImgID replaces the
            // back icon whatever mode is active.
            if (mLeftImgID != 0) {
                val img_title_back = mFragment.view?.findViewById<View>(R.id.img_title_back) as ImageView
                img_title_back.setImageResource(mLeftImgID)
            }
        }
        // Returns the same object, and calling build() again reapplies every stored option to the
        // current views.
        return this

    }
}
