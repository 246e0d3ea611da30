/*
 * Unpacks a RefundDish intent into refundDish's seven arguments, in order.
 */
package unnamed

fun OrderMealViewModel.handleRefundDish(intent: OrderMealViewIntent) {
    // A null tableDishCountList becomes an empty list, so refundDish never gets null there.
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
