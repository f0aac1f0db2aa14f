/*
 * Starts app screens with explicit intents, one helper per destination, each packing its arguments
 * into extras under fixed string keys. The receiving activities must read the same keys, so
 * renaming a key on one side silently breaks the hand-off; each call launches from the given
 * activity with no flags and no result.
 */
package com.elraria.android.app.utils

import android.app.Activity
import android.content.Intent
import com.elraria.android.app.bean.LiveListBean
import com.elraria.android.app.ui.activity.AttentionAndFansActivity
import com.elraria.android.app.ui.activity.CommonWebActivity
import com.elraria.android.app.ui.activity.LiveDetailActivity
import com.elraria.android.app.ui.activity.im.ConversationP2PActivity
import com.elraria.android.app.ui.activity.mine.HomePageActivity

class RouterHelper {

    companion object {
        fun startP2p(activity: Activity, userName: String) {
            activity.startActivity(Intent(activity, ConversationP2PActivity::class.java).apply {
                putExtra("conversation_p2p_user_id", userName)
            })
        }

        fun startUserIndex(activity: Activity, userName: String) {
            activity.startActivity(Intent(activity, HomePageActivity::class.java).apply {
                putExtra("home_page_user_id", userName)
            })
        }

        fun startAtt2FansList(activity: Activity, userId: String, index: Int) {
            activity.startActivity(Intent(activity, AttentionAndFansActivity::class.java).apply {
                // index is passed through unchecked, and its meaning is up to the receiving
                // screen.
                putExtra("attention_and_fans_user_id", userId)
                putExtra("attention_and_fans_index", index)
            })
        }

        fun startWebPage(activity: Activity, title: String, url: String, type: Int = 0) {
            activity.startActivity(Intent(activity, CommonWebActivity::class.java).apply {
                putExtra("title", title)
                putExtra("url", url)
                // type defaults to 0 when callers omit it, so this extra is always present.
                putExtra("type", type)
            })
        }

        fun startLiveDetail(activity: Activity, data: LiveListBean.DataBean) {
            activity.startActivity(Intent(activity, LiveDetailActivity::class.java).apply {
                // The whole bean goes as one extra, so DataBean must be Serializable or Parcelable
                // for this putExtra overload to compile.
                putExtra("live_data", data)
            })
        }
    }

}
