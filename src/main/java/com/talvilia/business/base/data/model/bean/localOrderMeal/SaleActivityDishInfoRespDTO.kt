/*
 * Carries the sale-activity settings for one dish size, plus a nested list of
 * SaleActivityDishInfoItemRespDTO items. Each item repeats every field here except dishId and the
 * list, and adds its own activityId. The class is Serializable, and toString is its only
 * behaviour.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

/**
 * The activity dates stay as raw strings. Unlike the item class, this class has no getter that
 * parses them into Date.
 */
class SaleActivityDishInfoRespDTO : Serializable {
    /**
     *
     * 商品id
     */
    var dishId: Long? = null
    /**
     * 商品口味id
     */
    var sizeId: Long? = null
    /**
     * 优惠信息
     */
    var saleActivityDishInfoItemRespDTOList: List<SaleActivityDishInfoItemRespDTO>? = null
    /**
     * 营销活动类型
     */
    var activityType: Int?= null
    /**
     * 生效渠道（0：大堂点餐，1：外卖扫码点餐）
     */
    var activityChannelList: List<Int>?= null
    /**
     * 限购设置（true:单笔订单限量设置，false:每人每日限量设置）
     */
    var dishCountLimitType: Boolean?= null
    /**
     * 限购数量
     */
    var dishCountLimit: Int?= null
    /**
     * 营销活动时间限制设置
     */
    var activityTimeConfig: SaleActivityTimeConfigDTO?= null
    /**
     * 折扣类型(1: 折扣, 2: 指定金额)
     */
    var discountType: Int?= null
    /**
     * 折扣力度
     */
    var discount: Int?= null
    /**
     * 限制时段标志
     */
    var isTimeLimitFlag: Boolean = false
    /**
     * 最大购买数量
     */
    var maxNum: Int?= null
    /**
     * 套餐中是否可包含相同商品
     */
    var isSameDishFlag:  Boolean = false

    /**
     * 规则描述
     */
    var ruleDesc: List<String>?= null

    /**
     * 活动时间类型 0: 有效期购买 1:指定时间购买 2:永久有效
     * @see SaleActivityTimeTypeEnum
     */
    var activityTimeType: Int?= null
    /**
     * 营销活动开始时间
     */
    var activityStartDate: String?= null
    /**
     * 营销活动结束时间
     */
    var activityEndDate: String?= null

    /**
     * Prints every field except saleActivityDishInfoItemRespDTOList, so nested items never appear
     * in the output. The two boolean flags print as timeLimitFlag and sameDishFlag instead of
     * their property names, and null fields print as the text null.
     */
    override fun toString(): String {
        return "SaleActivityDishInfoRespDTO{" +
                "dishId=" + dishId +
                ", sizeId=" + sizeId +
                ", activityType=" + activityType +
                ", activityChannelList=" + activityChannelList +
                ", dishCountLimitType=" + dishCountLimitType +
                ", dishCountLimit=" + dishCountLimit +
                ", activityTimeConfig=" + activityTimeConfig +
                ", discountType=" + discountType +
                ", discount=" + discount +
                ", timeLimitFlag=" + isTimeLimitFlag +
                ", maxNum=" + maxNum +
                ", sameDishFlag=" + isSameDishFlag +
                ", ruleDesc=" + ruleDesc +
                ", activityTimeType=" + activityTimeType +
                ", activityStartDate=" + activityStartDate +
                ", activityEndDate=" + activityEndDate +
                '}'
    }
}
