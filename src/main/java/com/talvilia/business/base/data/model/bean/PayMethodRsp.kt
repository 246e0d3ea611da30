/*
 * Wraps the list of payment methods and reports which ones are enabled, where an entry counts as
 * enabled only when its state string is exactly "1". sortPayList turns the enabled entries, in
 * list order, into display types through getPayMethodByType.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

import java.io.Serializable

data class PayMethodRsp(
    var data: ArrayList<PayMethodBean>
) : Serializable{

    /**
     * Returns true on the first entry with id 3 and state "1"; an empty list gives false.
     */
    fun isCashPayEnable(): Boolean{
        data.forEach {
            if (it.methodId == 3 && it.state == "1") return true
        }
        return false
    }

    fun isMemberPayEnable(): Boolean{
        data.forEach {
            if (it.methodId == 2 && it.state == "1") return true
        }
        return false
    }

    fun isScanPayEnable(): Boolean{
        data.forEach {
            if (it.methodId == 1 && it.state == "1") return true
        }
        return false
    }

    /**
     * 排序
     */
    fun sortPayList(): ArrayList<PayMethodType> {
        // Read once before the loop; if it is null, an id 4 entry with combineDisplay 0 adds
        // nothing to the result.
        val bookPayList: ArrayList<BookPayInfo>? = UserManager.getBookPayList()?.data
        val sortList = ArrayList<PayMethodType>()
        data.forEach {
            if (it.state == "1") {
                //state 为 1 表示启用；bookPayList 可能为null，if 满足时每个 bookPay 都单独添加一项，否则只添加一个默认项
                if (it.combineDisplay == 0 && it.methodId == 4) {
                    bookPayList?.forEach { bookPay ->
                        sortList.add(getPayMethodByType(it.methodId, bookPay, true))
                    }
                } else {
                    sortList.add(getPayMethodByType(it.methodId))
                }
            }
        }
        return sortList
    }
}
