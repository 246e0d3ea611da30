/*
 * Contact, location and address details attached to an order; every property is nullable and
 * defaults to null, so any subset can be filled.
 */
package com.talvilia.business.base.print

data class OrderDetailInfo(
    var targetTime: String? = null,

    //联系人姓名
    var contactName: String? = null,

    //性别
    var gender: String? = null,

    //联系电话
    var contactPhone: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null,
    var mapName: String? = null,


    //地址
    var mapAddr: String? = null,

    //地址详情
    var detailAddr: String? = null,
    var addrId: Long? = null
)
