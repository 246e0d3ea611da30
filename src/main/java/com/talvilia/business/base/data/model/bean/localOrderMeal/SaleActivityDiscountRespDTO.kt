/*
 * Holds one sale activity's discount data in mutable, nullable fields and turns it into a
 * SaleActivity. Callers fill it through a constructor or by setting fields directly, then call
 * convert2ClientBean, which formats the two dates and substitutes defaults for any null field.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.util.DateUtil
import java.util.Date

class SaleActivityDiscountRespDTO {
    /**
     * 活动id
     */
    var activityId: Int? = null
    /**
     * 活动名称
     */
    var activityName: String? = null

    /**
     * 满减金额（单位分）
     *
     */
    var derateAmount: Int? = null
    /**
     * 活动类型
     */
    var activityType: Int? = null
    /**
     * 活动描述
     */
    var activityDesc: String? = null
    /**
     * 时间类型
     */
    var activityTimeType: Int? = null
    /**
     * 活动开始时间
     */
    var startDate: Date? = null
    /**
     * 活动结束时间
     */
    var endDate: Date? = null

    constructor()
    /**
     * Sets the eight data fields and leaves needAutoSelect at false.
     */
    constructor(
        activityId: Int?,
        activityName: String?,
        derateAmount: Int?,
        activityType: Int?,
        activityDesc: String?,
        activityTimeType: Int?,
        startDate: Date?,
        endDate: Date?
    ) {
        this.activityId = activityId
        this.activityName = activityName
        this.derateAmount = derateAmount
        this.activityType = activityType
        this.activityDesc = activityDesc
        this.activityTimeType = activityTimeType
        this.startDate = startDate
        this.endDate = endDate
    }
    /**
     * Does the same as the eight-argument form and also sets needAutoSelect from the extra
     * argument.
     */
    constructor(
        activityId: Int?,
        activityName: String?,
        derateAmount: Int?,
        activityType: Int?,
        activityDesc: String?,
        activityTimeType: Int?,
        startDate: Date?,
        endDate: Date?,
        needAutoSelect: Boolean
    ) {
        this.activityId = activityId
        this.activityName = activityName
        this.derateAmount = derateAmount
        this.activityType = activityType
        this.activityDesc = activityDesc
        this.activityTimeType = activityTimeType
        this.startDate = startDate
        this.endDate = endDate
        this.needAutoSelect = needAutoSelect
    }

    /**
     * This initializer runs before any constructor body even though it is declared after the
     * constructors, so the value passed to the nine-argument constructor is not reset to false.
     */
    var needAutoSelect = false

    /**
     * Replaces nulls with defaults: empty text for the name and description, and 0 for the type,
     * time type and derateAmount. For example, a null derateAmount gives 0 fen off, and a null
     * activityId becomes the text "null" through Kotlin's nullable toString.
     */
    fun convert2ClientBean(): SaleActivity {
        val startDate = DateUtil.localData2Str(
            this.startDate,
            "yyyy-MM-dd"
        )
        val endDate = DateUtil.localData2Str(
            this.endDate,
            "yyyy-MM-dd"
        )
        // The arguments must follow SaleActivity's parameter order: the id comes second as a
        // string, and the two formatted dates come before activityTimeType and derateAmount.
        return SaleActivity(
            activityName?:"",
            activityId.toString(),
            activityType?:0,
            activityDesc?:"",
            startDate,
            endDate,
            activityTimeType?:0,
            derateAmount?:0,
                needAutoSelect
       )
    }

}
