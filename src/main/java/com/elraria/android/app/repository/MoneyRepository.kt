/*
 * Exposes money-related endpoints. Each method issues a single MoneyServiceApi call and wraps it
 * in a fresh NetResource, so results are not cached and every call creates a new request. The
 * returned LiveData first holds LOADING, then SUCCESS or ERROR, then COMPLETE. @Singleton marks
 * the class for one shared instance under javax.inject.
 */
package com.elraria.android.app.repository

import androidx.lifecycle.LiveData
import com.elraria.android.app.bean.ActivityBonusListBean
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.BindListBean
import com.elraria.android.app.bean.NotUseRadBean
import com.elraria.android.app.bean.RedListBean
import com.elraria.android.app.net.RetrofitClient
import com.elraria.android.app.net.vo.Resource
import javax.inject.Singleton

/**
 * Money Repository
 */
@Singleton
class MoneyRepository : BaseRepository() {

    fun getRedBalance(): LiveData<Resource<BaseBean>> {
        return NetResource.get<BaseBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().getRedEnvelope())
    }

    fun getActivityBonus(): LiveData<Resource<ActivityBonusListBean>> {
        return NetResource.get<ActivityBonusListBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().getActivityBonus())
    }

    fun getRedEnvelopeList(pageIndex: Int, pageSize: Int): LiveData<Resource<RedListBean>> {
        // The last two API arguments are passed as empty strings, while pageIndex and pageSize go
        // through unchanged.
        return NetResource.get<RedListBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().getRedEnvelopeList(pageIndex, pageSize, "", ""))
    }


    fun getWithDrawMoney(): LiveData<Resource<NotUseRadBean>> {
        return NetResource.get<NotUseRadBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().getWithDrawMoney())
    }

    fun bindList(): LiveData<Resource<BindListBean>> {
        return NetResource.get<BindListBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().bindList())
    }

    fun bindId(openId: String, platformName: String, aliPayNo: String, mobile: String,reUserName: String, code: String): LiveData<Resource<BaseBean>> {
        // All six arguments are forwarded in the order they arrive.
        return NetResource.get<BaseBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().bindId(openId, platformName, aliPayNo, mobile, reUserName,code))
    }

    fun withdraw(money: String,type : String,openId : String): LiveData<Resource<BaseBean>> {
        // The amount is sent as a String together with the withdrawal type and openId.
        return NetResource.get<BaseBean>().fetchFromNetwork(RetrofitClient.getMoneyServiceApi().withdraw(money,type,openId))
    }

    
}
