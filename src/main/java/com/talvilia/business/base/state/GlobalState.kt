/*
 * Holds app-wide UI and session state in MutableStateFlows, each exposed read-only through
 * asStateFlow, so collectors observe changes while only this class's methods write them. Boolean
 * flags track the minimized window, login, the secondary screen, the ordering page and payment
 * completion. The cart and the secondary-screen settings each pair with a counter that their
 * setters bump, so observers still get an update when an equal object is set again.
 */
package com.talvilia.business.base.state

import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/*
* 全局状态
* 其变量以StateFlow类型对外暴露，供采集数据和运用数据
 */

class GlobalState {

    /**
     * True while minimized, set by minimize and cleared by normalize.
     */
    private val _stateFlow = MutableStateFlow(false)
    private val _isLoggined = MutableStateFlow(false)
    private val _isShowSubWin = MutableStateFlow(false)
    private val _isOrderingPage = MutableStateFlow(false)
    private val _settingBean = MutableStateFlow(PresentationSettingBean())
    private val _shopCar = MutableStateFlow(ShoppingCar())

    /**
     * Keeps only the member's display name, not the whole MemberInfo.
     */
    private val _member = MutableStateFlow("")

    /**
     * These counters start at 0, rise by one per notification and are never reset here.
     */
    private val _shopCarChangeId = MutableStateFlow(0)
    private val _settingBeanChangeId = MutableStateFlow(0)

    private val _isPayFinished = MutableStateFlow(false)

    private val _clientDisplayPort = MutableStateFlow("")
    
    val stateFlow = _stateFlow.asStateFlow()

    val loginFlow = _isLoggined.asStateFlow()

    /* 副屏开关*/
    val enableSubWinFlow = _isShowSubWin.asStateFlow()
    /* 副屏配置*/
    val subWinConfigFlow = _settingBean.asStateFlow()

    /* 点单页*/
    val isOrderingFlow = _isOrderingPage.asStateFlow()
    /* 购物车*/
    val shoppingCarFlow = _shopCar.asStateFlow()

    /*会员信息*/
    val memberFlow = _member.asStateFlow()

    val shopCarChangeId = _shopCarChangeId.asStateFlow()
    val settingBeanChangeId = _settingBeanChangeId.asStateFlow()

    val isPayFinishedFlow = _isPayFinished.asStateFlow()

    /* 指定的客显端口路径*/
    val clientDisplayPortFlow = _clientDisplayPort.asStateFlow()


    fun minimize() {
        _stateFlow.value = true
    }

    fun normalize() {
        _stateFlow.value = false
    }


    fun login() {
        _isLoggined.value = true
    }

    fun logout() {
        _isLoggined.value = false
    }


    fun changeSubWinSwitch(enable: Boolean) {
        _isShowSubWin.value = enable
    }

    fun setSubWinConfigBean(settingBean: PresentationSettingBean) {
        _settingBean.value = settingBean

        // StateFlow skips values equal to the current one, so the counter bump is what makes
        // observers react to an unchanged bean.
        notifySettingBeanChanged()
    }


    fun enterOrderingPage() {
        _isOrderingPage.value = true
    }

    fun exitOrderingPage() {
        _isOrderingPage.value = false
    }

    fun setShopCar(shoppingCar: ShoppingCar) {
        _shopCar.value = shoppingCar

        notifyShopCarChanged()
    }

    fun setCurrentMember(member: MemberInfo) {
        // A null vipName is stored as an empty string, the same as the initial value.
        _member.value = member.vipName ?: ""
    }

    /**
     * Can be called after changing the current cart without replacing it, so observers of
     * shopCarChangeId still react.
     */
    fun notifyShopCarChanged() {
        _shopCarChangeId.value += 1
    }

    fun notifySettingBeanChanged() {
        _settingBeanChangeId.value += 1
    }

    /**
     * Stays true until resetPayFinished; calling finishPay again while it is true emits nothing
     * new.
     */
    fun finishPay() {
        _isPayFinished.value = true
    }

    fun resetPayFinished() {
        _isPayFinished.value = false
    }

    fun setClientDisplayPort(portName: String) {
        _clientDisplayPort.value = portName
    }
}
