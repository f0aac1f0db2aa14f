package com.elraria.android.app.cache

import com.elraria.android.app.bean.DataCenterBean
import com.elraria.android.app.bean.RunDataMonthBean
import com.elraria.android.app.bean.SportRankBean
import com.orhanobut.hawk.Hawk

class SportCache {
    companion object {
        /**
         * 运动排行榜
         */
        fun setSportRankData(type: String, pageIndex: Int, pageSize: Int, value: String, data: SportRankBean?) {
            // Each type, page, page size and value is a separate entry. For example, type "a", page
            // 1, size 20 and value "v" give "SportRank_a_1_20_v". A null value keeps the old entry.
            data?.let {
                Hawk.put("SportRank_" + type + "_" + pageIndex + "_" + pageSize + "_" + value, data)
            }
        }

        fun getSportRankData(type: String, pageIndex: Int, pageSize: Int, value: String): SportRankBean? {
            return Hawk.get("SportRank_" + type + "_" + pageIndex + "_" + pageSize + "_" + value)
        }

        fun setSportCenterData(data: DataCenterBean?) {
            // A null value is ignored, so the last stored center data remains.
            data?.let {
                Hawk.put("SportCenter", data)
            }
        }

        fun getSportCenterData(): DataCenterBean? {
            return Hawk.get("SportCenter")
        }

        fun setRunDataMonth(userId: String, value: String, data: RunDataMonthBean?) {
            // Keyed by user id and value, so each user's data for each value is cached apart.
            data?.let {
                Hawk.put("RunDataMonth_" + userId + "_" + value, data)
            }
        }

        fun getRunDataMonth(userId: String, value: String): RunDataMonthBean? {
            return Hawk.get("RunDataMonth_" + userId + "_" + value)
        }
    }
}
