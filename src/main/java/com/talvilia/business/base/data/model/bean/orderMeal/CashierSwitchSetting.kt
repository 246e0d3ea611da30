/*
 * Serializable cashier settings holding one clock table switch, on by default.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class CashierSwitchSetting(
    /**
     * 钟表开关
     */
    val clockTableSwitch: Boolean = true
) : Serializable
