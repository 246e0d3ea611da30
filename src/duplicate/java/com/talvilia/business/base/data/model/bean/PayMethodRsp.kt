/*
 * Wraps the list of payment methods and answers which ones are switched on, treating the state "1"
 * as enabled. Ids are resolved to PayMethodType through getPayMethodByType.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

data class PayMethodRsp(var data: ArrayList<PayMethodBean>) : Serializable {
    // Enabled ("1") methods with a known type, in list order
    fun sortPayList(): ArrayList<PayMethodType> {
        val list = ArrayList<PayMethodType>()
        data.forEach {
            // Ids that map to OTHER are dropped, so unknown ids never reach the result. A
            // duplicate entry in data gives a duplicate in the result.
            if (it.state == "1" && getPayMethodByType(it.methodId) != PayMethodType.OTHER) {
                list.add(getPayMethodByType(it.methodId))
            }
        }
        return list
    }

    /**
     * Returns true at the first enabled entry with the SCAN_PAY id. An empty list gives false.
     */
    fun isScanPayEnable(): Boolean {
        data.forEach {
            if (it.methodId == PayMethodType.SCAN_PAY.type && it.state == "1") return true
        }
        return false
    }

    fun isMemberPayEnable(): Boolean {
        data.forEach {
            if (it.methodId == PayMethodType.MEMBER_PAY.type && it.state == "1") return true
        }
        return false
    }

    fun isCashPayEnable(): Boolean {
        data.forEach {
            if (it.methodId == PayMethodType.CASH_PAY.type && it.state == "1") return true
        }
        return false
    }
}
