/*
 * Mutable holder for one print job: identifiers, a category code, printer settings and one
 * nullable slot per receipt kind, each staying null until assigned. Strings default to empty, the
 * numeric printer fields and printCount to 1, and the order-source flags to false.
 */
package com.talvilia.business.base.print

class PrintData {
    var id: String = ""
    var shopId:String = ""
    var category: Int = 0
    var cashReceipt: CashReceipt? = null
    var kitchenReceipt: KitchenReceipt? = null
    var handoverReceipt: HandoverReceipt? = null
    var tagReceipt: TagReceipt? = null

    var meituanTagReceipt: MeituanTagReceipt? = null

    var meituanReceipt: MeituanReceipt? = null
    var syjPrinterName: String = ""
    var printerBrand = 1
    var printerPaper = 1
    var type = 1
    var elemeTagReceipt: ElemeTagReceipt? = null
    var elemeReceipt: ElemeTicketPrint? = null
    var printCount = 1

    /**
     * Every Boolean flag from here down starts false; nothing in this class sets it.
     */
    var redo: Boolean = false

    var meiTuanOrder: Boolean = false

    var phfOrder: Boolean = false

    var elemeOrder: Boolean = false

    var selfWaimai: Boolean = false
    var reportOverviewReceipt: ReportOverviewReceipt? = null
    var reportDishReceipt: ReportDishReceipt? = null
    var memberReceipt: MemberReceipt? = null
    var creditReceipt: CreditReceipt? = null
    var depositReceipt: DepositReceipt? = null
    var bookReceipt: BookReceipt? = null
    var dishDepositReceipt: DishDepositReceipt? = null
}
