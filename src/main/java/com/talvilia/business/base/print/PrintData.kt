/*
 * Carries one print job as a mutable set of fields: id, shop, category and type codes, printer
 * settings, print count, order flags, and one nullable slot for each receipt kind. No member links
 * the category or type codes to which receipt slot is filled, so they are set independently. The
 * only derived value is isOtherElemeTicket, which is recomputed on every read from category, type
 * and elemeOrder.
 */
package com.talvilia.business.base.print

class PrintData {
    var id = ""
    var shopId = ""
    var category = 0
    var cashReceipt: CashReceipt? = null
    var kitchenReceipt: KitchenReceipt? = null
    var handoverReceipt: HandoverReceipt? = null
    var tagReceipt: TagReceipt? = null
    var meituanTagReceipt: MeituanTagReceipt? = null
    var meituanReceipt : MeituanReceipt? = null
    var syjPrinterName = ""
    var printerBrand = 1
    var printerPaper = 1
    var type = 1

    //饿了么标签
    var elemeTagReceipt: ElemeTagReceipt? = null
    var elemeReceipt : ElemeTicketPrint? = null

    var printCount = 1
    var redo = false
    var meiTuanOrder = false
    var phfOrder = false
    var elemeOrder = false
    var selfWaimai = false

    var reportOverviewReceipt: ReportOverviewReceipt? = null
    var reportDishReceipt: ReportDishReceipt? = null

    var memberReceipt: MemberReceipt? = null
    var creditReceipt: CreditReceipt? = null
    var depositReceipt: DepositReceipt? = null
    var bookReceipt: BookReceipt? = null
    var dishDepositReceipt: DishDepositReceipt? = null
    var queuingReceipt: QueuingReceipt? = null

    val jdReceipt: JdReceipt? = null
    val jdTagReceipt: JdTagReceipt? = null
    val jdOrder = false

    /**
     * 饿了么订单且 category 为 5、type 为 1 时返回 true
     */
    val isOtherElemeTicket: Boolean get() {
        // A new instance reads false here, since category starts at 0 and elemeOrder starts at
        // false.
        return category == 5 && type == 1 && elemeOrder
    }
}
