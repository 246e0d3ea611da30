/*
 * Delegates to the view model's wholePack without reading any intent data.
 */
package unnamed

/**
 * @Description: 整单打包
 */

internal suspend fun OrderMealViewModel.handleIntent4() {
    wholePack()
}
