/*
 * Serializable, mutable allocation of a dish count to one table, which is identified by its QR
 * code and table number.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class DishAllocationInfo(

    /**
     * 桌位码 或二维码
     */
    var qrCodeNo:String = "",

    /**
     * 桌号
     */
    var tableNo: String = "",

    /**
     * 调拨份数
     */
    var count: Int = 0,

     //暂存记录原始调拨份数
    var originCount: Int = 0

): Serializable
