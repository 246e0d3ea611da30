package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SaleActivityTimeTypeEnum
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date

/**
 * One activity entry for a dish size; compared by SaleActivityExpireTimeComparator to order
 * entries by expiry.
 */
class SaleActivityDishInfoItemRespDTO : Serializable {
    /**
     * 活动id
     */
    var activityId: Int? = null
    /**
     * 商品口味id
     */
    var sizeId: Long? = null

    /**
     * 营销活动类型
     */
    var activityType: Int? = null

    /**
     *
     * 生效渠道（0：大堂点餐，1：外卖扫码点餐，2: PAD 一米线点餐）
     */
    var activityChannelList: List<Int>? = null

    /**
     * 限购设置（true:单笔订单限量设置，false:每人每日限量设置）
     */
    var dishCountLimitType: Boolean? = null

    /**
     * 限购数量
     */
    var dishCountLimit: Int? = null

    /**
     * 营销活动时间限制设置
     */
    var activityTimeConfig: SaleActivityTimeConfigDTO? = null
    /**
     * 折扣类型(1: 折扣, 2: 指定金额)
     */
    var discountType: Int? = null
    /**
     * 折扣力度
     */
    var discount:  Int? = null
    /**
     * 限制时段标志
     */
    var isTimeLimitFlag: Boolean = false
    /**
     * 最大购买数量
     */
    var maxNum:  Int? = null
    /**
     * 套餐中是否可包含相同商品
     */
    var isSameDishFlag: Boolean = false

    /**
     * 规则描述
     */
    var ruleDesc: List<String>? = null

    /**
     * 活动时间类型 0: 有效期购买 1:指定时间购买 2:永久有效
     * @see SaleActivityTimeTypeEnum
     */
    var activityTimeType: Int? = null
    /**
     * 营销活动开始时间
     */
    var activityStartDate: String? = null
    /**
     * 营销活动结束时间
     */
    var activityEndDate: String? = null


    /**
     * Orders activities by expiry: if either side is FOREVER_VALID, the two time types are compared
     * in reverse (a null type counts below any other); otherwise the end-date strings are compared as text.
     */
    class SaleActivityExpireTimeComparator : Comparator<SaleActivityDishInfoItemRespDTO> {
        override fun compare(activity1: SaleActivityDishInfoItemRespDTO, activity2: SaleActivityDishInfoItemRespDTO): Int {
            val activityTimeType1 = activity1.activityTimeType
            val activityTimeType2 = activity2.activityTimeType
            if (activityTimeType1 != null && activityTimeType1 == SaleActivityTimeTypeEnum.FOREVER_VALID.type
                || (activityTimeType2 != null && activityTimeType2 == SaleActivityTimeTypeEnum.FOREVER_VALID.type)
            ) {
                // Either time type may still be null here, e.g. a FOREVER_VALID entry paired with
                // one whose type is missing; compareValues sorts a null below any type.
                return compareValues(activityTimeType2, activityTimeType1)
            }
            // Outside the forever case both end dates must be present or this throws.
            val activityEndDate1 = activity1.activityEndDate!!
            val activityEndDate2 = activity2.activityEndDate!!
            // Text comparison matches date order only while both strings share the yyyy-MM-dd
            // layout, e.g. "2023-01-05" before "2023-11-01".
            return activityEndDate1.compareTo(activityEndDate2)
        }
    }

    /**
     * 活动结算开始时间类型
     */
    val activityStartDate1: Date?
        get() {
            // A missing or unparseable start date yields null instead of throwing.
            return try {
                DATE_FORMAT.parse(activityStartDate)
            } catch (e: Exception) {

                null
            }
        }

    val activityEndDate1: Date?
        get() {
            return try {
                DATE_FORMAT.parse(activityEndDate)
            } catch (e: Exception) {

                null
            }
        }

    companion object {
        /**
         * Shared SimpleDateFormat is not thread-safe; parsing from several threads at once can
         * give wrong results.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")
    }
}
