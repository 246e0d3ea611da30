/*
 * Wraps the fetched quick-pay methods and builds from them an ordered list of the enabled
 * PayMethodType entries.
 */
package com.talvilia.business.base.data.model.bean.transaction

import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.base.data.model.bean.getPayMethodByType
import java.io.Serializable

data class QuickPayMethodRsp(var data: ArrayList<QuickPayMethodBean>): Serializable{

    fun sortQuickPayList(): ArrayList<PayMethodType>{
        val list = ArrayList<PayMethodType>()
        // Sorts data in place, so the reordering stays on this object after the call.
        data.sortBy { it.quickSort }
        data.forEach {
            // Skips disabled entries and ids that getPayMethodByType maps to OTHER.
            if (it.quickState == 1 && getPayMethodByType(it.methodId) != PayMethodType.OTHER) {
                list.add(getPayMethodByType(it.methodId))
            }
        }
        // Added unconditionally, so empty or all-disabled data still yields [MORE_PAY].
        list.add(PayMethodType.MORE_PAY)
        return list
    }

}
