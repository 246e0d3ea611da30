package com.talvilia.business.base.data.model.bean.ticket

/**
 * All fields are nullable or defaulted, so a ticket can be built empty and filled in step by step.
 */
@Suppress("SpellCheckingInspection", "unused")
open class TicketDetail : Cloneable {
    var msgId: String? = null
    var shopId: Int? = null
    /**
     * Open so a subclass can override how the device serial is stored or read.
     */
    open var deviceSn: String? = null
    var printType: Int? = null // 1、前台（结算）小票 2、厨打（下单）小票 4、整单补打小票 5、划菜小票
    var ticketType: Int? = null // 1、消费小票 2、取餐凭证（打印提货单）
    // 背景色         前台小票A         前台小票B         划菜小票        结算小票(适用于后厨打印机，出单小票客户小票都为这个类型)
    // 颜色值    TicketEnum.A           TicketEnum.B    TicketEnum.C    TicketEnum.D
    var deviceBrand: Int? = null // 小票机器品牌类型 0：本品牌 1：商米
    var ticketSource: Int? = null // 整单补打小票时不能出档口单，0：不是补打小票 1：补打小票
    var isRefund: Boolean = false // 打印退款小票
    var isRedo: Boolean = false // 是否补打
    var syjDeviceId: String? = null // 打印机ID 补打厨打小票时需要

    /**
     * Shallow copy, so the copy shares the same String references and gets its own copies of the
     * primitive flags.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
