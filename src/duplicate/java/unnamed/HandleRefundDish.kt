/*
 * Passes the seven RefundDish intent fields to refundDish by position, so their order must match
 * refundDish's parameter order.
 */
package unnamed

internal fun OrderMealViewModel.handleRefundDish(
    intent: OrderMealViewIntent.RefundDish
) {
    with(intent) {
        refundDish(
            isRefundDish,
            printFlag,
            count,
            tableDishCountList,
            remarkList,
            inputRemark,
            reduceStock,
        )
    }
}
