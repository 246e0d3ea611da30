package com.talvilia.business.base.data.model.bean

/**
 * 优惠券快照任务详情
 */
data class CouponSnapshotTaskDetail(
    val count: Int,
    val couponTemplateId: String
)
