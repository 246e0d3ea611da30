/*
 * Holds app-wide UI and business state in private MutableStateFlows, each published as a read-only
 * StateFlow, so that only this class's methods can change a value while any holder can collect it.
 * Each method writes one value. setShopCar and setSubWinConfigBean also bump a counter, so
 * collectors hear of the change even when the new object equals the old one.
 */
package com.talvilia.business.base.state

import com.talvilia.business.base.data.model.bean.PresentationSettingBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

//用于对全局View动画、逻辑进行状态协调

class GlobalState {

    /**
     * True after minimize and false after normalize; starts false.
     */
    private val _stateFlow = MutableStateFlow(false)

    private val _isLoggined = MutableStateFlow(false)

    private val _isShowSubWin = MutableStateFlow(false)

    private val _isOrderingPage = MutableStateFlow(false)

    private val _settingBean = MutableStateFlow(PresentationSettingBean())

    private val _shopCar = MutableStateFlow(ShoppingCar())

    /**
     * Holds only the member's vipName, not the whole MemberInfo, and is empty until a member is
     * set.
     */
    private val _member = MutableStateFlow("")

    /**
     * StateFlow skips a value equal to the current one, so setting an equal ShoppingCar leaves
     * shoppingCarFlow silent; this counter still goes from 0 to 1 to 2 on each call and emits
     * every time.
     */
    private val _shopCarChangeId = MutableStateFlow(0)

    /**
     * Uses the same counter scheme for presentation settings, bumped by setSubWinConfigBean and
     * notifySettingBeanChanged.
     */
    private val _settingBeanChangeId = MutableStateFlow(0)

    private val _isPayFinished = MutableStateFlow(false)

    private val _clientDisplayPort = MutableStateFlow("")

    val stateFlow = _stateFlow.asStateFlow()

    val loginFlow = _isLoggined.asStateFlow()

    val enableSubWinFlow = _isShowSubWin.asStateFlow()

    val subWinConfigFlow = _settingBean.asStateFlow()

    val isOrderingFlow = _isOrderingPage.asStateFlow()

    val shoppingCarFlow = _shopCar.asStateFlow()

    val memberFlow = _member.asStateFlow()

    val shopCarChangeId = _shopCarChangeId.asStateFlow()

    val settingBeanChangeId = _settingBeanChangeId.asStateFlow()

    val isPayFinishedFlow = _isPayFinished.asStateFlow()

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
        // A null vipName is stored as an empty string, which is also the initial value, so
        // collectors cannot tell "no name" from "no member set".
        _member.value = member.vipName ?: ""
    }

    /**
     * 保证每次数据刷新后一定能推票副屏
     */
    fun notifyShopCarChanged() {
        _shopCarChangeId.value += 1
    }

    /**
     * 保证每次数据刷新后一定能推票副屏
     */
    fun notifySettingBeanChanged() {
        _settingBeanChangeId.value += 1
    }

    fun finishPay() {
        // Stays true until resetPayFinished is called; calling finishPay again emits nothing
        // because the value is already true.
        _isPayFinished.value = true
    }

    fun resetPayFinished() {
        _isPayFinished.value = false
    }

    fun setClientDisplayPort(portName: String) {
        _clientDisplayPort.value = portName
    }
}
