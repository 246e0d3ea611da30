/*
 * Decides which stored sale activities apply to a cart and how much each would take off, all
 * without the network. listAvailableActivity works from the line totals already on the cart. It
 * filters the shop's activities by date and channel, prices each supported kind from its JSON rule
 * config, caps the result at the cart base and drops any that take nothing off. fullReduce handles
 * the two full-reduce modes.
 */
package com.talvilia.localservice.service

import com.google.gson.Gson
import com.talvilia.business.base.data.model.bean.localOrderMeal.DishFullReduceActivityRuleConfigDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.DishWholeOrderDiscountActivityRuleConfigDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.SaleActivityDiscountRespDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.SaleActivityTypeEnum
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.localservice.db.AppDatabase
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The shop's sale activities the offline cart can use now: running (state 1, today within its dates), of a kind
 * worked out offline (full reduce: the best step reached, or each step reached; whole-order discount: discount
 * in percent), and with something to take off this cart (the lines not given nor refunded).
 */
object SaleActivityService {
    /**
     * Parses each activity's activityRuleConfig JSON.
     */
    private val gson = Gson()

    /**
     * Expects the cart's line totals to be filled already; ShopCarService.recalc runs calcCar
     * before calling this.
     */
    suspend fun listAvailableActivity(shopCar: ShoppingCar, channel: Int?): List<SaleActivityDiscountRespDTO> {
        // Dates are compared as "yyyy-MM-dd" text. This works because the stored dates are cut to
        // the same fixed-width form, and a blank start or end leaves that side open.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // totalPrice already includes hand discounts and price cuts. For example, lines of 3000
        // and 2000, with a refunded 1500 line, give a base of 5000.
        val base = shopCar.dishList.filter { !it.exitFlag && !ShopCarCalc.isGiven(it) }.sumOf { it.totalPrice }
        // A null channel or a blank channel list passes. Otherwise the channel number's text must
        // appear inside the list string.
        return AppDatabase.getInstance().dishQueryDao().activities(ShopCarCalc.shopId()).filter {
            (it.activityStartDate.isNullOrBlank() || it.activityStartDate!!.take(10) <= today) &&
                (it.activityEndDate.isNullOrBlank() || it.activityEndDate!!.take(10) >= today) &&
                (channel == null || it.activityChannelList.isNullOrBlank() || channel.toString() in it.activityChannelList!!)
        }.mapNotNull { activity ->
            val derate = when (SaleActivityTypeEnum.fromType(activity.activityType ?: 0)) {
                // Types other than full reduce and whole-order discount give 0 and are dropped
                // below.
                SaleActivityTypeEnum.DISH_FULL_REDUCE -> fullReduce(activity.activityRuleConfig, base)
                SaleActivityTypeEnum.DISH_WHOLE_ORDER_DISCOUNT -> {
                    // A null config is read as "{}". discount is a percentage of the price that
                    // stays payable.
                    val discount = gson.fromJson(activity.activityRuleConfig ?: "{}", DishWholeOrderDiscountActivityRuleConfigDTO::class.java)?.discount
                    // Discounts outside 1..99 give 0. Integer division truncates the payable part,
                    // so base 999 at 85 keeps 849 and takes off 150.
                    discount?.takeIf { it in 1..99 }?.let { base - base * it / 100 } ?: 0
                }
                else -> 0
            }.coerceAtMost(base)
            // The reduction is already capped at the base. Activities worth 0 are left out, and a
            // blank showName falls back to activityName.
            if (derate <= 0) null else SaleActivityDiscountRespDTO(
                activity.id, activity.activityName, derate, activity.activityType,
                activity.showName?.takeIf { it.isNotBlank() } ?: activity.activityName, activity.activityTimeType,
                activity.activityStartDate?.takeIf { it.isNotBlank() }?.let { parse(it) },
                activity.activityEndDate?.takeIf { it.isNotBlank() }?.let { parse(it) }, activity.cashierAutoSelect,
            )
        }
    }

    /**
     * Only the first 10 characters are parsed; an unparseable date gives null instead of throwing.
     */
    private fun parse(date: String): Date? = runCatching { SimpleDateFormat("yyyy-MM-dd").parse(date.take(10)) }.getOrNull()

    /**
     * Returns the reduction in fen for a full-reduce rule config and a cart base.
     */
    private fun fullReduce(config: String?, base: Int): Int {
        val rule = gson.fromJson(config ?: "{}", DishFullReduceActivityRuleConfigDTO::class.java) ?: return 0
        // Steps with a missing or non-positive threshold or reduction are ignored, which also
        // keeps the !! reads below from failing.
        val steps = rule.dishRuleConfigList.orEmpty().filter { (it.fullAmount ?: 0) > 0 && (it.reduce ?: 0) > 0 }
        return if (rule.fullReduceType == 2) {
            // Mode 2 repeats the first step for every full threshold. Base 25000 with step
            // 10000→1500 gives 25000/10000*1500 = 3000.
            steps.firstOrNull()?.let { base / it.fullAmount!! * it.reduce!! } ?: 0
        } else {
            // Any other mode takes the largest reduction among the steps reached. With 10000→1000
            // and 20000→3000, base 15000 gives 1000 and base 20000 gives 3000.
            steps.filter { it.fullAmount!! <= base }.maxOfOrNull { it.reduce!! } ?: 0
        }
    }
}
