/*
 * Runs synchronously: action is either called before this function returns or not called at all.
 */
package com.talvilia.business.takeout.platform.order

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.views.toast.ToastManager

/**
 * 订单操作前的检查：饿了么组配房订单（ptFlag 且 ptMode 为 "BATCH"，与打印的 isPtCombineOut 同一规则）
 * 由饿了么统一处理，收银机上不做操作，只提示；其余订单（或详情未取到时）执行 [action]。
 */
internal fun checkElemePtCombineOutOrder(detail: Takeaway.OrderDetail?, action: () -> Unit) {
    val info = detail?.orderInfo
    // All four tests must hold. A null ptFlag counts as not set, and ptMode must equal "BATCH"
    // exactly, case included.
    if (info != null && info.orderSource == Takeaway.SourceType.ELEME.code && info.ptFlag == true && info.ptMode == "BATCH") {
        ToastManager.showToast("饿了么组配房订单请在饿了么商家版操作")
        return
    }
    action()
}
