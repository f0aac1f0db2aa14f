/*
 * Forwards wallet calls to the money repository: red envelope balance and list, withdrawable
 * amount, activity bonus, bound accounts, binding an account and withdrawing. Every member returns
 * the repository's LiveData directly, with arguments unchanged. The two properties are getters, so
 * each read makes a new repository call.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.ActivityBonusListBean
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.BindListBean
import com.elraria.android.app.bean.NotUseRadBean
import com.elraria.android.app.bean.RedListBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.MoneyRepository
import com.elraria.android.app.repository.RepositoryProvider

/**
 * 钱包：红包、提现、活动奖金与账号绑定
 */
class WalletViewModel : ViewModel() {

    /**
     * Obtained by class from RepositoryProvider's factory, once per ViewModel.
     */
    private val moneyRepository: MoneyRepository = RepositoryProvider.Factory.create(MoneyRepository::class.java)

    /**
     * Each read sends a new request, so keep the returned LiveData.
     */
    val redBalance: LiveData<Resource<BaseBean>>
        get() = moneyRepository.getRedBalance()

    /**
     * Also a getter, so each read calls getActivityBonus again.
     */
    val activityBonus: LiveData<Resource<ActivityBonusListBean>>
        get() = moneyRepository.getActivityBonus()

    /**
     * Page index and size pass through unchanged.
     */
    fun getRedEnvelopeList(pageIndex: Int, pageSize: Int): LiveData<Resource<RedListBean>> =
        moneyRepository.getRedEnvelopeList(pageIndex, pageSize)

    fun getWithDrawMoney(): LiveData<Resource<NotUseRadBean>> = moneyRepository.getWithDrawMoney()

    fun bindList(): LiveData<Resource<BindListBean>> = moneyRepository.bindList()

    /**
     * @param platformName "1" 支付宝 "2" 微信
     */
    fun bindId(openId: String, platformName: String, aliPayNo: String, phone: String, realName: String, code: String)
            : LiveData<Resource<BaseBean>> = moneyRepository.bindId(openId, platformName, aliPayNo, phone, realName, code)

    /**
     * The amount stays text exactly as passed.
     */
    fun withdraw(money: String, type: String, openId: String): LiveData<Resource<BaseBean>> =
        moneyRepository.withdraw(money, type, openId)
}
