/*
 * Wraps the list of quick-pay settings and turns it into the ordered list of payment types to
 * show.
 */
package com.talvilia.business.base.data.model.bean.transaction

import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.base.data.model.bean.getPayMethodByType
import java.io.Serializable

data class QuickPayMethodRsp(
    var data: ArrayList<QuickPayMethodBean>,
) : Serializable {

    /**
     * Sorts ascending by quickSort, then keeps entries whose quickState is 1 and whose id maps to
     * a known type. It always appends MORE_PAY_TYPE last, so an empty list yields just that.
     */
    fun sortQuickPayList():ArrayList<PayMethodType>{
        val types = arrayListOf<PayMethodType>()
        //进行排序
        if (data.size>1){
            // Sorts data in place, so the caller's list stays reordered afterwards.
            data.sortWith(compareBy { it.quickSort })
        }
        //过滤掉没开启扩展方式的支付方式
        data.forEach {
            if (it.quickState == 1 && getPayMethodByType(it.methodId) != PayMethodType.OTHER_TYPE) {
                types.add(getPayMethodByType(it.methodId))
            }
        }
        types.add(PayMethodType.MORE_PAY_TYPE)
        return types
    }
}
