/*
 * Caches live-stream data in Hawk, with one list under a fixed key and one detail entry per room
 * ID, for example "LiveDetail_" plus the ID. The setters ignore null and keep the old value. The
 * getters return null when nothing is stored.
 */
package com.elraria.android.app.cache

import com.elraria.android.app.bean.LiveDetailBean
import com.elraria.android.app.bean.LiveListBean
import com.orhanobut.hawk.Hawk

class LiveCache {
    companion object {
        fun getLiveList(): LiveListBean? {
            return Hawk.get("LiveList")
        }

        fun setLiveList(data: LiveListBean?) {
            data?.let {
                Hawk.put("LiveList", data)
            }
        }

        fun setLiveDetail(data: LiveDetailBean?, roomId: String) {
            data?.let {
                Hawk.put("LiveDetail_" + roomId, data)
            }
        }

        fun getLiveDetail(roomId: String): LiveDetailBean? {
            return Hawk.get("LiveDetail_" + roomId)
        }
    }
}
