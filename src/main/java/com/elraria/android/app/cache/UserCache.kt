/*
 * Stores user data in Hawk, under fixed keys or under a prefix joined to a user ID or page index.
 * Object and token setters skip null, so passing null never erases an entry. Removal goes through
 * clear(key) or clear(). When unset, general notifications default to on and new-message alerts to
 * off.
 */
package com.elraria.android.app.cache

import com.elraria.android.app.bean.AppUserPicture
import com.elraria.android.app.bean.DynamicListBean
import com.elraria.android.app.bean.MedalListBean
import com.elraria.android.app.bean.UserIndexPageBean
import com.elraria.android.app.bean.UserInfoBean
import com.orhanobut.hawk.Hawk
import kotlin.jvm.JvmStatic

class UserCache {
    companion object {
        /**
         * Reading gives the stored user info or null. Assigning null keeps the previous value.
         */
        var user: UserInfoBean?
            @JvmStatic
            get() = Hawk.get("UserInfo")

            set(userInfoBean) {
                userInfoBean?.let {
                    Hawk.put("UserInfo", userInfoBean)
                }
            }

        fun setUserIndex(userId: String, userIndexPageBean: UserIndexPageBean?) {
            userIndexPageBean?.let {
                Hawk.put("UserIndex_" + userId, userIndexPageBean)
            }
        }

        fun getUserIndex(userId: String): UserIndexPageBean? {
            return Hawk.get("UserIndex_" + userId)
        }

        fun setToken(token: String?) {
            token?.let {
                Hawk.put("access_token", token)
            }
        }

        /**
         * Gives an empty string, never null, when no token has been saved.
         */
        fun getToken(): String {
            return Hawk.get("access_token", "")
        }

        fun getMedal(): MedalListBean? {
            return Hawk.get("MedalList")
        }

        fun setMedal(medalListBean: MedalListBean?) {
            medalListBean?.let {
                Hawk.put("MedalList", medalListBean)
            }
        }

        /**
         * deleteAll also wipes VERSION_CODE. Putting 1 back means the splash screen goes home or
         * to the ad page instead of the guide after clearing.
         */
        fun clear() {
            Hawk.deleteAll()
            Hawk.put("VERSION_CODE", 1)
        }

        /**
         * The key must be the full stored key, such as "UserIndex_" followed by the user ID.
         */
        fun clear(key: String) {
            Hawk.delete(key)
        }

        /**
         * Each page is its own entry. For example, page 2 is kept under "PublicDynamic_2", apart
         * from "PrivateDynamic_2".
         */
        fun setPubDynamic(pageIndex: Int, dynamicListBean: DynamicListBean?) {
            dynamicListBean?.let {
                Hawk.put("PublicDynamic_" + pageIndex, dynamicListBean)
            }
        }

        fun getPubDynamic(pageIndex: Int): DynamicListBean? {
            return Hawk.get("PublicDynamic_" + pageIndex)
        }

        fun setPriDynamic(pageIndex: Int, dynamicListBean: DynamicListBean?) {
            dynamicListBean?.let {
                Hawk.put("PrivateDynamic_" + pageIndex, dynamicListBean)
            }
        }

        fun getPriDynamic(pageIndex: Int): DynamicListBean? {
            return Hawk.get("PrivateDynamic_" + pageIndex)
        }

        /**
         * Only one entry is kept per user ID, with no page number, so each save replaces that
         * user's previous list.
         */
        fun setUserDynamic(userId: String, dynamicListBean: DynamicListBean?) {
            dynamicListBean?.let {
                Hawk.put("UserDynamic_" + userId, dynamicListBean)
            }
        }

        fun getUserDynamic(userId: String): DynamicListBean? {
            return Hawk.get("UserDynamic_" + userId)
        }

        fun setUserPic(userId: String, item: AppUserPicture?) {
            item?.let {
                Hawk.put("AppUserPicture_" + userId, item)
            }
        }

        fun getUserPic(userId: String): AppUserPicture? {
            return Hawk.get("AppUserPicture_" + userId)
        }

        /**
         * 消息通知
         */
        fun getMsgNotify(): Boolean {
            return Hawk.get("MsgNotify", true)
        }

        fun setMsgNotify(show: Boolean) {
            Hawk.put("MsgNotify", show)
        }

        /**
         * 新消息提醒
         */
        fun getNewMessageNotify(): Boolean {
            return Hawk.get("MessageNotify", false)
        }

        fun setNewMessageNotify(show: Boolean) {
            Hawk.put("MessageNotify", show)
        }

    }
}
