/*
 * Runs overAllCancel, inside syncLocalFastShopCar's block when the offline state is true.
 */
package unnamed

fun OrderMealViewModel.handleOverAllCancel() {
    if (viewUiState.offLineState.value) {
        syncLocalFastShopCar {
            overAllCancel()
        }
    } else {
        overAllCancel()
    }
}
