/*
 * Unpacks a RefundDish intent into refundDish, substituting an empty list when tableDishCountList
 * is null; any other intent type makes the cast throw.
 */
package unnamed

internal suspend fun OrderMealViewModel.handleIntent18(intent: OrderMealViewIntent) {
    refundDish(
        (intent as OrderMealViewIntent.RefundDish).isRefundDish,
        intent.printFlag,
        intent.count,
        intent.tableDishCountList ?: arrayListOf(),
        intent.remarkList,
        intent.inputRemark,
        intent.reduceStock
    )
}
