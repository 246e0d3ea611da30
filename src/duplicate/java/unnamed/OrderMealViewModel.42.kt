/*
 * Sends shop-cart actions to the backend: placing a pre-order, printing an advance statement,
 * reprinting kitchen and customer tickets, toggling the service fee, confirming and loading
 * required dishes, and urging dishes. Each action reads the cart id and flags from viewUiState,
 * builds a request, and passes it to the inherited request helper with a success handler, an error
 * handler and showDialog set to true. Only confirmMustDish updates viewUiState inline; the other
 * actions leave their results to their named handlers. A missing cart id is sent as an empty
 * string rather than stopping the call.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

class OrderMealViewModel constructor() : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * exitFlag is not part of the request; it is only handed to placePreOrderSuccess. Both print
     * flags fall back to false when combineFullOrderData is null.
     */
    private fun placePreOrder(exitFlag: Boolean) {
        request(
            requestCall = {
                ApiManger.INSTANCE.baseApiService.placePreOrder(
                    RequestBodyBuilder()
                        .put("makeOrderFlag", viewUiState.combineFullOrderData?.makeTicketPrintFlag ?: false)
                        .put("customerOrderFlag", viewUiState.combineFullOrderData?.customerTicketPrintFlag ?: false)
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .build()
                )
            },
            successCall = { placePreOrderSuccess(exitFlag, it) },
            errorCall = { placePreOrderError(it) },
            showDialog = true,
        )
    }

    /**
     * The body holds only the cart id, so the statement is chosen by cart alone.
     */
    private fun printAdvanceStatement() {
        request(
            requestCall = {
                ApiManger.INSTANCE.baseApiService.printAdvanceStatement(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .build()
                )
            },
            successCall = { printAdvanceStatementSuccess(it) },
            errorCall = { printAdvanceStatementError(it) },
            showDialog = true,
        )
    }

    /**
     * dishList depends on batchState. A null batchState counts as non-batch, because only true
     * passes the check.
     */
    private fun reprintMakeTicket() {
        request(
            requestCall = {
                ApiManger.INSTANCE.baseApiService.reprintMakeTicket(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .apply {
                            // Batch mode sends every selected dish, otherwise only the current one
                            if (viewUiState.batchState == true) {
                                // If batch mode is on but no list exists, an empty dishList is
                                // sent.
                                put("dishList", viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf())
                            } else {
                                // With no current dish, the list holds one empty-string id, i.e.
                                // [""], not an empty list.
                                put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                            }
                        }
                        .build()
                )
            },
            successCall = { reprintMakeTicketSuccess(it) },
            errorCall = { reprintMakeTicketError(it) },
            showDialog = true,
        )
    }

    /**
     * Unlike reprintMakeTicket, this sends no dish list, only the cart id.
     */
    private fun reprintCustomerTicket() {
        request(
            requestCall = {
                ApiManger.INSTANCE.baseApiService.reprintCustomerTicket(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .build()
                )
            },
            successCall = { reprintCustomerTicketSuccess(it) },
            errorCall = { reprintCustomerTicketError(it) },
            showDialog = true,
        )
    }

    /**
     * The body is built before request is called, so it uses the shopCarId present at call time
     * rather than whenever requestCall runs.
     */
    private fun openOrCloseServiceFee(useServiceFeeFlag: Boolean) {
        val requestBody = RequestBodyBuilder()
            .put("shopCarId", viewUiState.shopCarId ?: "")
            .put("useServiceFeeFlag", useServiceFeeFlag)
            .build()
        request(
            requestCall = { openOrCloseServiceFeeRequest(requestBody) },
            successCall = { openOrCloseServiceFeeSuccess(it) },
            errorCall = { openOrCloseServiceFeeError(it) },
            showDialog = true,
        )
    }

    /**
     * Passes the cart id as a direct argument instead of a built body. Its success step requires
     * combineFullOrderData to be non-null. It then marks the required dishes as confirmed and
     * switches the right panel to AddDish.
     */
    private fun confirmMustDish() {
        request(
            requestCall = {
                ApiManger.INSTANCE.baseApiService.confirmMustDish(
                    viewUiState.shopCarId ?: ""
                )
            },
            successCall = {
                viewUiState = viewUiState.copy(
                    combineFullOrderData = viewUiState.combineFullOrderData!!.copy(
                        mustDishConfirmSuccess = true,
                    ),
                    orderRightViewState = OrderMealRightViewState.AddDish,
                )
            },
            errorCall = { confirmMustDishError(it) },
            showDialog = true,
        )
    }

    /**
     * Takes the cart id as a parameter instead of reading it from viewUiState.
     */
    private fun getMustDishList(shopCarId: String) {
        request(
            requestCall = { getMustDishListRequest(shopCarId) },
            successCall = { getMustDishListSuccess(it) },
            errorCall = { getMustDishListError(it) },
            showDialog = true,
        )
    }

    /**
     * Picks dishes the same way as reprintMakeTicket. In batch mode it uses the selected ids,
     * otherwise the current dish, with the same empty-list and [""] fallbacks.
     */
    private fun urgeDish() {
        request(
            requestCall = {
                ApiManger.INSTANCE.baseApiService.urgeDish(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .apply {
                            // Batch mode sends every selected dish, otherwise only the current one
                            if (viewUiState.batchState == true) {
                                put("dishList", viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf())
                            } else {
                                put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                            }
                        }
                        .build()
                )
            },
            successCall = { urgeDishSuccess(it) },
            errorCall = { urgeDishError(it) },
            showDialog = true,
        )
    }
}
