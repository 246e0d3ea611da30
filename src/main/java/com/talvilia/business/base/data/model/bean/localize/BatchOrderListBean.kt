package com.talvilia.business.base.data.model.bean.localize

import com.talvilia.business.base.db.entity.CateringOrderEntity
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import java.io.Serializable

/**
 * 批量订单数据：订单、子订单及支付方式
 * */
data class BatchOrderListBean(
    var orderList: MutableList<CateringOrderEntity>, //订单列表
    var sonOrderList: List<CateringOrderEntity>, //订单列表对应的子订单
    var paymentList: List<CateringPaymentEntity>  //订单列表对应的 支付方式
) : Serializable
