/*
 * Handles a tap on a union table using only its first member table and that table's first cart.
 * State 3 shows the toast asking the user to clear the table; any other state navigates to the
 * order-meal page without waiting for a result.
 */
package unnamed

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.views.toast.ToastManager

/**
 * 联台的点击处理：已支付时提示去清台，否则进入点餐页。
 */
internal object UnionTableOpenHandler : (UnionTableBean) -> Unit {
    override fun invoke(unionTable: UnionTableBean) {
        // An empty unionList does nothing.
        if (unionTable.unionList.isNotEmpty()) {
            val item = unionTable.unionList[0]

            if (item.carList[0].tableState == 3) {
                ToastManager.showToast(
                    "联台订单已支付，请到桌台区域进行清台"
                )
            } else {
                val car = item.carList[0]
                // A null cart ID becomes an empty shopCarId parameter rather than stopping
                // navigation.
                val shopCarId = car.shopCarId ?: ""
                // 路由模板后直接拼接实际参数
                FSNavigatorManager.navigator
                    .navigate(
                        "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?&isFullOrder=1&shopCarId=$shopCarId&tableState=${car.tableState}&reversePayState=${car.reversePayFlag}"
                    )
            }
        }
    }
}
