/*
 * Holds the offline cart's pricing arithmetic and a few shared helpers (ids, time text, shop id,
 * sale-type tests) used by the other services. calcLine fills one line's single and total prices
 * from its price, extras, count and sale types. calcCar runs calcLine over the non-refunded lines
 * and then derives every cart-level sum from those line totals plus an activity reduction. Callers
 * must pass the activity reduction to calcCar; it never looks activities up itself. The id counter
 * is the only state.
 */
package com.talvilia.localservice.service

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SaleTypeEnum
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSaleItem
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.exception.LocalDishException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * The money rules of the offline cart (amounts in fen):
 * - a line's unit price is its price (or the hand-set price) plus its flavors' extra prices and its sides per
 *   portion; its total is unit price x count (a weighed dish: x count / multiple, rounded);
 * - a given dish (sale type 4) costs 0; a hand discount or reduction (sale type 2/3, the amount kept in
 *   shareReduceAmountPerDish) comes off the line, never below 0; a refunded line (exitFlag) counts for nothing;
 * - the cart's amount is the lines' totals less the chosen activity's reduction, never below 0; a free order
 *   costs 0.
 */
internal object ShopCarCalc {
    /**
     * The counter starts at milliseconds times 1000, so a later start begins above the ids of an
     * earlier run unless that run used more than 1000 ids per elapsed millisecond.
     */
    private val ids = AtomicLong(System.currentTimeMillis() * 1000)

    /** A new id for a cart line, an order or a payment, unique on this device. */
    fun nextId(): Long = ids.incrementAndGet()

    /**
     * Device local time as "yyyy-MM-dd HH:mm:ss".
     */
    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /**
     * A missing or non-numeric shop id throws LocalDishException, so every caller stops when no
     * shop is logged in.
     */
    fun shopId(): Int = UserManager.getLoginInfo()?.shopId?.toIntOrNull() ?: throw LocalDishException("未登录门店")

    /**
     * A null saleTypeList counts as not given.
     */
    fun isGiven(line: OrderDishDetail) = line.saleTypeList?.contains(SaleTypeEnum.GIVE_DISH.code) == true

    /**
     * Either hand discount type counts, and a null list counts as none.
     */
    fun isHandDiscounted(line: OrderDishDetail) = line.saleTypeList?.any {
        it == SaleTypeEnum.DISCOUNT.code || it == SaleTypeEnum.REDUCE.code
    } == true

    /** Extra price of one portion: flavors and sides (and, for a set, the chosen items' added prices). */
    private fun extraPerPortion(line: OrderDishDetail): Int =
        line.flavorDetailList.sumOf { (it.extraPrice ?: 0L).toInt() } +
            (line.sideList ?: emptyList()).sumOf { it.price * it.count } +
            line.mealSetInfoList.sumOf { if (it.addPriceFlag) (it.addPrice ?: 0) * it.count else 0 }

    /**
     * For a weighed dish, count is scaled by multiple, which defaults to 100. Unit 3800, count
     * 250, multiple 100 gives 9500. The Long product avoids Int overflow before dividing, and the
     * result is rounded.
     */
    private fun times(unit: Int, line: OrderDishDetail): Int =
        if (line.weighDishFlag) (unit.toLong() * line.count / (line.multiple ?: 100).toDouble()).roundToLong().toInt()
        else unit * line.count

    /** Fills the line's prices from its price, extras, count, gift and hand discount. */
    fun calcLine(line: OrderDishDetail) {
        // The extras are added per portion, so they are multiplied by the count together with the
        // price.
        val extra = extraPerPortion(line)
        // The original price always uses the list price, never the hand-set one, so price cuts
        // show up as original minus total.
        line.originalSinglePrice = line.price + extra
        line.originalTotalPrice = times(line.originalSinglePrice, line)
        line.cutPriceFlag = line.manualPrice != null
        // Given lines cost 0. Otherwise shareReduceAmountPerDish comes off the whole line once,
        // not once per portion. Price 2000, extras 300, count 2, reduce 500 gives 4600 - 500 =
        // 4100; a larger reduce stops at 0.
        val total = when {
            isGiven(line) -> 0
            else -> max(0, times((line.manualPrice ?: line.price) + extra, line) - line.shareReduceAmountPerDish)
        }
        line.totalPrice = total
        // Integer division truncates: a total of 4100 over 2 gives 2050, and 1001 over 2 gives
        // 500. A weighed line or a zero count keeps the total.
        line.singlePrice = if (line.count == 0 || line.weighDishFlag) total else total / line.count
        // Side totals are per portion and are not multiplied by the line count.
        line.sideList?.forEach { it.sideTotalPrice = it.price * it.count }
    }

    /** Fills the cart's sums and amount from its lines (and the activity reduction already on the cart). */
    fun calcCar(car: ShoppingCar, activityReduce: Int = car.activitySalePriceSum ?: 0): ShoppingCar {
        // Refunded lines are neither recalculated nor counted in any sum.
        val lines = car.dishList.filter { !it.exitFlag }
        lines.forEach { calcLine(it) }
        val original = lines.sumOf { it.originalTotalPrice }
        // A given line's value is what it would have cost, its original total.
        val give = lines.filter { isGiven(it) }.sumOf { it.originalTotalPrice }
        val discounted = lines.filter { !isGiven(it) && isHandDiscounted(it) }
        // A line carrying both hand types is treated as a discount, and reduce holds only the
        // rest.
        val discount = discounted.filter { it.saleTypeList!!.contains(SaleTypeEnum.DISCOUNT.code) }
        val reduce = discounted - discount.toSet()
        val handSum = { list: List<OrderDishDetail> -> list.sumOf { it.originalTotalPrice - it.totalPrice } }
        // Lines with no gift or hand type that still differ from their original are hand price
        // changes (manualPrice).
        val priceCut = lines.filter { !isGiven(it) && !isHandDiscounted(it) }.sumOf { it.originalTotalPrice - it.totalPrice }
        val linesTotal = lines.sumOf { it.totalPrice }
        // Without an activityId the reduction is 0. Otherwise it is clamped to 0..linesTotal, so
        // the amount never goes negative.
        val activity = if (car.activityId.isNullOrBlank()) 0 else activityReduce.coerceIn(0, linesTotal)
        car.originalAmount = original
        car.giveSalePriceSum = give
        car.manualDiscountSalePriceSum = handSum(discount)
        car.manualReduceSalePriceSum = handSum(reduce)
        car.manualSalePriceSum = handSum(discount) + handSum(reduce) + priceCut
        car.manualDiscountList = discount.mapTo(ArrayList()) { OrderSaleItem("手动打折-${it.dishName}", it.originalTotalPrice - it.totalPrice) }
        car.manualReduceList = reduce.map { OrderSaleItem("手动减免-${it.dishName}", it.originalTotalPrice - it.totalPrice) }
        car.activitySalePriceSum = activity
        // Original 10000, line totals 8000 and activity 1000 give salePriceSum 3000 and amount
        // 7000.
        car.salePriceSum = original - linesTotal + activity
        // A free order keeps amount 0 and records the 7000 it would have cost as
        // freeOrderSalePriceSum; otherwise that field is null.
        car.amount = if (car.freeOrderFlag == true) 0 else linesTotal - activity
        car.freeOrderSalePriceSum = if (car.freeOrderFlag == true) linesTotal - activity else null
        // The flag is set whenever the payable amount differs from the original, whatever the
        // cause.
        car.cutPriceFlag = car.amount != original
        return car
    }
}
