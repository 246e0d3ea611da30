/*
 * Record of three required strings plus a remark that defaults to null.
 */
package com.talvilia.business.base.data.model.bean

data class RecordList (
    val tradingDate:String,
    val checkoutTime:String,
    val tradingPeriod:String,
    val remark:String? = null
    )
