/*
 * Mutable holder for a delivery order's contact and location details; every property has a
 * default, so it can be built empty.
 */
package com.talvilia.business.base.print

data class WaimaiOrderDetailInfo(
    var targetTime: String? = null,
    /**联系人姓名*/
    var contactName: String? = null,
    /** 性别 */
    var gender: String? = null,
    /**联系人电话*/
    var contactPhone: String? = null,
    /** 经度 */
    var longitude: Double? = null,
    /** 纬度 */
    var latitude: Double? = null,
    var mapName: String? = null,
    var mapAddr: String? = null,
    var detailAddr: String? = null,
    var addrId: Long? = null,
    /** 区域code */
    var areaCode: Int = 0,
)
