package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.util.AmountUtil

/**
 * couponType==1 (面额券)券的面额展示带元
 * couponType==2 (折扣券)券的面额展示带折扣
 * 其他类型券的面额展示不带单位
 */
data class Coupon(
    // 优惠券名称
    val couponName: String,

    // 优惠券类型，1-面额券，2-折扣券
    val couponType: Int,

    // 优惠券快照ID
    val couponSnapshotId: String,

    // 优惠券模板ID
    val couponTemplateId: String,

    // 优惠券面额，十进制数字字符串，面额券单位：分
    val faceValue: String,

    // 优惠券门槛描述
    val thresholdDesc: String,

    // 优惠券可用渠道描述
    val availableChannelDesc: String,

    // 优惠券适用品类描述
    val applyDishRangeDesc: String,

    // 优惠券有效期描述
    val validTimeDesc: String
) {

    /**
     * Builds the face value label from couponType. Other types return faceValue unchanged.
     */
    fun getFaceName():String{
        return when (couponType) {
            // Face value is in fen and is converted to yuan here.
            1 -> AmountUtil.changeF2Y(faceValue)+"元"
            // faceValue must parse as a number or this throws. For example, "80" gives "8折扣" and "85" gives "8.5折扣".
            2 -> faceValue.toBigDecimal().movePointLeft(1).stripTrailingZeros().toPlainString()+"折扣"
            else -> {
                faceValue
            }
        }
    }

}
