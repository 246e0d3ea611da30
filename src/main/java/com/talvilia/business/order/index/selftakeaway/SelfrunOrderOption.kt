package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.data.model.bean.Selfrun
import unnamed.PermissionType

/**
 * 门店自营订单操作权限
 */
sealed class SelfrunOrderOption(
    val order: Selfrun.Order,
    val detail: Selfrun.OrderDetail,
    val permissionType: PermissionType
) {

    /**
     * 退款操作
     */
    class RefundAll(order: Selfrun.Order, detail: Selfrun.OrderDetail) :
        SelfrunOrderOption(order, detail, PermissionType.REFUND_ORDER)

    /**
     * 部分退款操作
     */
    class Refund(order: Selfrun.Order, detail: Selfrun.OrderDetail) :
        SelfrunOrderOption(order, detail, PermissionType.PART_REFUND_ORDER)

    /**
     * 反结算操作
     */
    class AntiSettlement(order: Selfrun.Order, detail: Selfrun.OrderDetail) :
        SelfrunOrderOption(order, detail, PermissionType.BACK_ORDER)
}
