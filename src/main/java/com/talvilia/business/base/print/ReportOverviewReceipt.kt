/*
 * Holds the figures of a sales report overview in one mutable data class, with nested holders for
 * income by type and for sold and returned dish rankings; every field has a default, so an empty
 * instance can be built and filled later.
 */
package com.talvilia.business.base.print

/**
 * The generated copy() shares the same list objects, and equals() compares list elements by
 * identity because the nested classes are plain classes.
 */
data class ReportOverviewReceipt(
    var startTime: String? = null,
    var endTime: String? = null,
    var userName: String? = null,
    var role: String? = null,
    var totalEarnAmount: Long = 0,
    var totalOriginAmount: Long = 0,
    var orderCount: Int = 0,
    var totalDiscountAmount: Long = 0,
    var allEarnAmount: Long = 0,
    var totalIncomeAmount: Long = 0,
    var incomeDetail: MutableList<EarnAmountDetail> = mutableListOf(),
    var vipSalePriceSum: Long = 0,
    var activitySalePriceSum: Long = 0,
    var giveSalePriceSum: Long = 0,
    var manualDiscountSalePriceSum: Long = 0,
    var manualReduceSalePriceSum: Long = 0,
    var dropZeroPriceSum: Long = 0,
    var totalPriceSum: Long = 0,
    var posOrderCount: Int = 0,
    var cateringOrderCount: Int = 0,
    var selfWaimaiOrderCount: Int = 0,
    var takeOutOrderCount: Int = 0,
    var othersOrderCount: Int = 0,
    var totalOrderCount: Int = 0,
    var backDishRankingList: MutableList<ReturnDish> = mutableListOf(),
    var saleDishRankingList: MutableList<SaleDish> = mutableListOf()
) {
    class SaleDish {
        var dishName: String? = null
        var amount: Int = 0
    }

    /**
     * The count is stored as a String that defaults to "0", unlike SaleDish.amount, which is an
     * Int.
     */
    class ReturnDish {
        var dishName: String? = null
        var count: String = "0"
    }

    class EarnAmountDetail {
        var earnTypeName: String? = null
        var earnAmount: Long = 0
    }
}
