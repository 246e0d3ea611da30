package unnamed

/**
 * Caller must pass a RefundDish intent; any other subtype throws ClassCastException. Its seven
 * fields go to refundDish unchanged.
 */
fun OrderMealViewModel.handleRefundDish(intent: OrderMealViewIntent) {
    refundDish(
        (intent as OrderMealViewIntent.RefundDish).isRefundDish,
        (intent as OrderMealViewIntent.RefundDish).printFlag,
        (intent as OrderMealViewIntent.RefundDish).count,
        (intent as OrderMealViewIntent.RefundDish).tableDishCountList ?: arrayListOf(),
        (intent as OrderMealViewIntent.RefundDish).remarkList,
        (intent as OrderMealViewIntent.RefundDish).inputRemark,
        (intent as OrderMealViewIntent.RefundDish).reduceStock
    )
}
