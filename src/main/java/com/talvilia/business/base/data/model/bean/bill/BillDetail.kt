/*
 * Mutable bill record of shop, device and ticket fields that subclasses can extend.
 */
package com.talvilia.business.base.data.model.bean.bill

open class BillDetail : Cloneable {
    var msgId: String? = null
    var shopId: Int? = null
    open var deviceSn: String? = null
    var printType: Int? = null
    var ticketType: Int? = null
    var deviceBrand: Int? = null
    var ticketSource: Int? = null
    var isRefund: Boolean = false
    var isRedo: Boolean = false
    var syjDeviceId: String? = null

    /**
     * Made public so callers can copy a bill; Object.clone copies fields shallowly, so subclasses
     * get copied too.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
