package com.talvilia.business.base.print

/**
 * 打印内容
 */
class PrintData {

    /**
     * 唯一标识
     */
    var id: String = ""

    /**
     * 店铺id
     */
    var shopId: String = ""

    /**
     * 类别
     */
    var category: Int = 0

    /**
     * 收银小票
     */
    var cashReceipt: CashReceipt? = null

    /**
     * 厨房小票
     */
    var kitchenReceipt: KitchenReceipt? = null

    /**
     * 交接班小票
     */
    var handoverReceipt: HandoverReceipt? = null

    /**
     * 吊牌打印
     */
    var tagReceipt: TagReceipt? = null

    /**
     * 美团吊牌打印
     */
    var meituanTagReceipt: MeituanTagReceipt? = null

    /**
     * 美团外卖打印
     */
    var meituanReceipt: MeituanReceipt? = null

    /**
     * 指定打印机名称
     */
    var syjPrinterName: String = ""

    /**
     * 指定打印机品牌
     */
    var printerBrand: Int = 1

    /**
     * 指定打印机打印介质
     */
    var printerPaper: Int = 1

    /**
     * 打印方式
     */
    var type: Int = 1

    /**
     * 饿了么吊牌打印
     */
    var elemeTagReceipt: ElemeTagReceipt? = null

    /**
     * 饿了么外卖打印
     */
    var elemeReceipt: ElemeTicketPrint? = null

    /**
     * 需要打印份数
     */
    var printCount: Int = 1
    /**
     * 是否重打厨房小票
     */
    var redo: Boolean = false
    /**
     * 是否是美团外卖单
     */
    var meiTuanOrder: Boolean = false
    /**
     * 是否云打印打印美团外卖单
     */
    var phfOrder: Boolean = false
    /**
     * 是否是饿了么外卖单
     */
    var elemeOrder: Boolean = false

    /**
     * 是否是自提单
     */
    var selfWaimai: Boolean = false
    /**
     *收银对账
     */
    var reportOverviewReceipt: ReportOverviewReceipt? = null
    /** 菜品汇总  */
    var reportDishReceipt: ReportDishReceipt? = null
    /** 会员消费  */
    var memberReceipt: MemberReceipt? = null
    /**
     * 信用单收银小票
     */
    var creditReceipt: CreditReceipt? = null
    /**
     * 充值小票打印
     */
    var depositReceipt: DepositReceipt? = null
    /**
     * 预定打印
     */
    var bookReceipt: BookReceipt? = null
    /**
     * 储值小票
     */
    var dishDepositReceipt: DishDepositReceipt? = null
    /**
     * 取号打印
     */
    var queuingReceipt: QueuingReceipt? = null
    /**
     * 京东外卖打印
     */
    val jdReceipt: JdReceipt? = null
    /**
     * 京东吊牌打印
     */
    val jdTagReceipt: JdTagReceipt? = null
    /**
     * 是否是京东外卖单
     */
    val jdOrder: Boolean = false
}
