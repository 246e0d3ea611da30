package com.talvilia.business.base.data.model.bean.deposit

/**
 * 寄存业务对象
 * 寄存流水
 */
data class FlowTicket(

    // 寄存主表ID
    val depositId: Long = 0,
    // 操作主表ID
    val operateId: Long = 0,
    // 消费主表ID
    val infoId: String? = null,
    // 客户名称
    val customerName: String? = null,
    // 客户电话
    val customerPhone: String? = null,
    // 操作类型
    val operatorType: Int = 0,
    // 操作菜品名称
    val dishName: String? = null,
    // 寄存/操作数量
    val operateDishCount: String? = null,
    // 已被处理的菜品数量1:全部为整份；2：开放数量
    val dishState: Int = 0,
    // 业务操作时间
    val businessTime: String? = null,
    // 操作时间
    val operateTime: String? = null,
    // 寄存结束时间
    val depositEndTime: String? = null,
    // 操作人姓名
    val operatorName: String? = null,
    // 服务员姓名
    val waiterName: String? = null,
    // 备注
    val operatorRemark: String? = null,
) {
    /**
     * dishState holds one of these codes; the property itself defaults to 0, which matches
     * neither, so a ticket built without a state is neither whole-portion nor open-quantity.
     */
    companion object {
        // 已处理整份
        const val DISH_STATE_WHOLE = 1
        // 已处理开放数量
        const val DISH_STATE_OPEN = 2
    }
}
