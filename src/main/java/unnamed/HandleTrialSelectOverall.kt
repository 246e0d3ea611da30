/*
 * Runs trialSelectOverallActivity, inside syncLocalFastShopCar's block whenever the offline state
 * is true.
 */
package unnamed

fun OrderMealViewModel.handleTrialSelectOverall() {
    if (viewUiState.offLineState.value) {
        syncLocalFastShopCar {
            trialSelectOverallActivity()
        }
    } else {
        trialSelectOverallActivity()
    }
}
