/*
 * Turns a stored local order, or a fixed test ticket, into print-task JSON and queues one task per
 * usable printer. cashierPrintTicketV2 reads the order row for the logged-in shop and parses its
 * dishInfo back into a ShoppingCar. It keeps the requested lines and builds a receipt map,
 * converting fen to yuan. enqueue then adds the per-printer fields, serializes the result and
 * hands a PrintTaskData to PrintTaskManager. No state is kept between calls beyond the shared
 * Gson.
 */
package com.talvilia.localservice.service

import com.google.gson.Gson
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.PrintTaskData
import com.talvilia.business.base.data.model.bean.bill.CashierOrderReq
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.repository.Repository
import com.talvilia.localservice.db.AppDatabase

/**
 * Tickets printed without the cloud: a print task is made here from the local order (what the cloud's push
 * would carry) and handed to the program's own print queue, once for each bound, enabled printer of the kind.
 */
object PrintPushService {
    /**
     * One Gson instance both parses the stored cart JSON and serializes every task's content.
     */
    private val gson = Gson()

    /** A cashier ticket for a local order; ticketType is "category-type" ("1-1" customer ticket, "2-1" kitchen ...). */
    suspend fun cashierPrintTicketV2(req: CashierOrderReq) {
        val shopId = ShopCarCalc.shopId()
        // A null orderId becomes 0. shopId() throws LocalDishException when no shop is logged in,
        // so no ticket is built without a shop.
        val order = AppDatabase.getInstance().orderDao().selectById(req.orderId ?: 0, shopId)
        // dishInfo holds the cart as JSON. A null column is read as "{}", and a null parse result
        // falls back to an empty ShoppingCar.
        val car = gson.fromJson(order.dishInfo ?: "{}", ShoppingCar::class.java) ?: ShoppingCar()
        // A null dishList in the request prints every line, while an empty list prints none. Ids
        // are compared as strings because cart line ids are strings.
        val wanted = req.dishList?.mapNotNull { it.id?.toString() }
        val lines = car.dishList.filter { wanted == null || it.id in wanted }
        // The ticket type is split on "-" and each part falls back on its own. "2-1" gives (2, 1);
        // "" gives (TYPE_PRINT_CASH, 1); "x-3" gives (TYPE_PRINT_CASH, 3).
        val (category, type) = req.ticketType.orEmpty().split("-").let {
            (it.getOrNull(0)?.toIntOrNull() ?: PrintTaskManager.TYPE_PRINT_CASH) to (it.getOrNull(1)?.toIntOrNull() ?: 1)
        }
        // Money columns are in fen and printed as yuan, so amount 2350 becomes 23.5. flowNo reuses
        // takeNo and orderUser reuses cashier.
        val receipt = mapOf(
            "type" to type, "shopName" to UserManager.getLoginInfo()?.shopName.orEmpty(), "takeNo" to order.takeNo.orEmpty(),
            "flowNo" to order.takeNo.orEmpty(), "orderNo" to order.id.toString(), "orderTime" to order.createTime.orEmpty(),
            "checkTime" to order.payTime.orEmpty(), "cashier" to order.cashier.orEmpty(), "orderUser" to order.cashier.orEmpty(),
            "remark" to car.wholeRemarkInfoList.orEmpty().joinToString(" ") { it.content.orEmpty() },
            "dishList" to lines.map { dishData(it) }, "amount" to order.amount / 100.0,
            "dishTotalPrices" to (car.originalAmount ?: 0) / 100.0, "sumPayable" to order.amount / 100.0,
            "freeOrderFlag" to order.freeOrderFlag, "freeOrderSalePriceSum" to order.freeOrderSalePriceSum,
        )
        // Only the kitchen category puts the receipt under kitchenReceipt; every other category,
        // including unknown ones, uses cashReceipt.
        val key = if (category == PrintTaskManager.TYPE_PRINT_KITCHEN) "kitchenReceipt" else "cashReceipt"
        // The task name follows the same kitchen/other choice, and a null redo counts as false.
        enqueue(category, type, if (category == PrintTaskManager.TYPE_PRINT_KITCHEN) "制作单" else "顾客单", mapOf(key to receipt), req.redo == true)
    }

    /** A test customer ticket on every bound ticket printer. */
    suspend fun testPrint() {
        // A fixed one-line receipt with amount 0 and order number "0", stamped with the current
        // local time.
        val receipt = mapOf(
            "type" to 1, "shopName" to UserManager.getLoginInfo()?.shopName.orEmpty(), "orderNo" to "0", "remark" to "离线打印测试",
            "orderTime" to ShopCarCalc.now(), "dishList" to listOf(mapOf("dishName" to "离线打印测试", "count" to 1, "dishAmount" to 0)),
        )
        // Like a real ticket, it throws LocalDishException when no usable printer is bound.
        enqueue(PrintTaskManager.TYPE_PRINT_CASH, 1, "离线打印测试", mapOf("cashReceipt" to receipt), false)
    }

    /**
     * Flattens one cart line for the receipt. A non-numeric line id becomes null, giveNum is the
     * whole count for a given line and 0 otherwise, and set items keep only name, count and size.
     */
    private fun dishData(line: OrderDishDetail) = mapOf(
        "id" to line.id.toLongOrNull(), "dishName" to line.dishName, "count" to line.count, "size" to line.sizeName,
        "dishAmount" to line.totalPrice, "dishOriginalAmount" to line.originalTotalPrice, "unitName" to line.unitName,
        "weighDishFlag" to line.weighDishFlag, "packFlag" to line.packFlag, "exitFlag" to line.exitFlag,
        "flavor" to line.flavorDetailList.map { it.detailName }, "dishRemark" to line.remarkInfoList.orEmpty().joinToString(" ") { it.content.orEmpty() },
        "giveNum" to if (ShopCarCalc.isGiven(line)) line.count else 0,
        "mealSetDetail" to line.mealSetInfoList.map { mapOf("dishName" to it.dishName, "count" to it.count, "size" to it.sizeName) },
    )

    /**
     * Queues the same receipt once per printer; each copy differs only in the fields added below.
     */
    private fun enqueue(category: Int, type: Int, name: String, receipt: Map<String, Any>, redo: Boolean) {
        // The shop id is sent as text and is empty when nobody is logged in.
        val shopId = UserManager.getLoginInfo()?.shopId.orEmpty()
        // Disabled printers and label printers are skipped.
        val printers = Repository.getBindPrinterList().filter { it.isEnable && !it.isLabel }
        // The check runs before anything is queued, so a refusal leaves the queue untouched.
        if (printers.isEmpty()) throw LocalDishException("没有可用的打印机")
        printers.forEach { printer ->
            val id = "local-${ShopCarCalc.nextId()}"
            // Map plus map lets the right side win, so these per-printer fields replace any
            // same-named key in the receipt. printerPaper is 1 for 58 mm paper and 2 otherwise.
            val content = receipt + mapOf(
                "id" to id, "shopId" to shopId, "category" to category, "type" to type, "redo" to redo,
                "syjPrinterName" to printer.deviceName.orEmpty(), "printerPaper" to if (printer.isPaperWidth58) 1 else 2,
            )
            // The content is serialized separately for each printer because the printer fields
            // differ.
            PrintTaskManager.getInstance().enqueue(PrintTaskData(id, shopId, name, gson.toJson(content), redo))
        }
    }
}
