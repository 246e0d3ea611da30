/*
 * Sends dish and table actions for an ordering screen to the backend through the inherited request
 * helper, reading every input from viewUiState. The three dish actions share one body shape: the
 * cart id plus a dishList taken from the batch selection or the single current dish. On success
 * they, like shareTable, reload the order data with orderMeal from page 1 with 50 items. Cancel,
 * discard and lock instead navigate back with a TableStateEvent for the previous screen. Member
 * search only forwards its result as an OrderMealEvent.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.viewModelScope
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * 划菜
     */
    private fun makeDish() {
        // The body is built inside the request lambda, so it reads viewUiState when the request
        // runs rather than when makeDish is called.
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .apply {
                    // In batch mode every selected id is sent, for example dishes A and B give
                    // ["A","B"], and a null selection sends an empty list. Otherwise the list
                    // holds exactly one id, which is an empty string when no dish is selected.
                    if (viewUiState.batchState) {
                        put(
                            "dishList",
                            viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>()
                        )
                    } else {
                        put("dishList", arrayListOf<String>().apply {
                            add(viewUiState.currentSelectDish?.id ?: "")
                        })
                    }
                }.build()
            ApiManger.INSTANCE.baseApiService.makeDish(requestBody)
        }, {
            // The reload goes back to page 1 with size 50 and keeps the current search words and
            // the table-info edit flag, so the list is refreshed under the same filter.
            viewModelScope.launch {
                orderMeal(
                    showLoading = false,
                    page = 1,
                    size = 50,
                    requestTable = true,
                    preHandle = true,
                    showTableInfoEdit = viewUiState.showTableInfoEdit,
                    searchKeyword = viewUiState.searchWords,
                )
            }
        }, {
            // A null errorMsg falls back to the fixed text, and the same pattern is used by every
            // failure handler except the one in shareTable.
            ToastManager.showToast(it.errorMsg ?: "划菜异常")
        }, true)
    }

    /**
     * 等叫
     */
    private fun waitForCall(waitFlag: Boolean) {
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("waitFlag", waitFlag)
                .apply {
                    // The dishList here is built the same way as in makeDish, with a waitFlag
                    // added so one call both sets and clears the wait state.
                    if (viewUiState.batchState) {
                        put(
                            "dishList",
                            viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>()
                        )
                    } else {
                        put("dishList", arrayListOf<String>().apply {
                            add(viewUiState.currentSelectDish?.id ?: "")
                        })
                    }
                }.build()
            ApiManger.INSTANCE.baseApiService.waitForCall(requestBody)
        }, {
            viewModelScope.launch {
                orderMeal(
                    showLoading = false,
                    page = 1,
                    size = 50,
                    requestTable = true,
                    preHandle = waitFlag,
                    showTableInfoEdit = viewUiState.showTableInfoEdit,
                    searchKeyword = viewUiState.searchWords,
                )
            }
        }, {
            ToastManager.showToast(it.errorMsg ?: "等叫异常")
        }, true)
    }

    /**
     * 上桌
     */
    private fun rowDish(rowFlag: Boolean) {
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("rowFlag", rowFlag)
                .apply {
                    // The dishList here uses the same batch-or-single rule as the other dish
                    // actions, and rowFlag tells the server which direction to apply.
                    if (viewUiState.batchState) {
                        put(
                            "dishList",
                            viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>()
                        )
                    } else {
                        put("dishList", arrayListOf<String>().apply {
                            add(viewUiState.currentSelectDish?.id ?: "")
                        })
                    }
                }.build()
            ApiManger.INSTANCE.baseApiService.rowDish(requestBody)
        }, {
            viewModelScope.launch {
                orderMeal(
                    showLoading = false,
                    page = 1,
                    size = 50,
                    requestTable = true,
                    preHandle = rowFlag,
                    showTableInfoEdit = viewUiState.showTableInfoEdit,
                    searchKeyword = viewUiState.searchWords,
                )
            }
        }, {
            ToastManager.showToast(it.errorMsg ?: "上桌异常")
        }, true)
    }

    /**
     * 撤台
     */
    private fun cancelTable() {
        // Unlike the dish actions, this body is built before request is called, so the cart id is
        // captured at call time.
        val requestBody =
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
        // On success the screen is closed and TableStateEvent receives 0 for its first argument
        // and its last two arguments, so the previous screen gets no amount or head count.
        request({
            ApiManger.INSTANCE.baseApiService.cancelTable(requestBody)
        }, {
            //成功，返回并通知外部撤台
            FSNavigatorManager.navigator.goBackWith(TableStateEvent(0, viewUiState.shopCarId ?: "", 0, 0))
        }, {
            ToastManager.showToast(it.errorMsg ?: "撤台异常")
        }, true)
    }

    /**
     * 撤单，弃单
     * @param printFlag 是否打印单据
     * @param reduceStock 退菜是否加回库存
     */
    private fun cancelOrderedTable(printFlag: Boolean, reduceStock: Boolean) {
        // printFlag is always sent. When baseSetting is null the comparison with 3 is false, so
        // reduceStock is left out of the body.
        val requestBody = RequestBodyBuilder()
            .put("shopCarId", viewUiState?.shopCarId ?: "")
            .put("printFlag", printFlag)
            .apply {
                // 仅当退菜沽清设置为 3 时才传是否加回库存
                if (UserManager.baseSetting?.refundDishSellOutSetting == 3) {
                    put("reduceStock", reduceStock)
                }
            }
            .build()
        request({
            ApiManger.INSTANCE.baseApiService.cancelOrderedTable(requestBody)
        }, {
            //成功，返回并通知外部撤台
            FSNavigatorManager.navigator.goBackWith(TableStateEvent(0, viewUiState.shopCarId ?: "", 0, 0))
        }, {
            ToastManager.showToast(it.errorMsg ?: "撤单异常")
        }, true)
    }

    /**
     * 锁台.
     */
    private fun lockTable() {
        val requestBody =
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
        request({
            ApiManger.INSTANCE.baseApiService.lockTable(requestBody)
        }, {
            //成功，返回并通知外部锁台
            ToastManager.showToast("锁台成功")
            // The toast is shown before navigating back. The event carries 4 and the cart amount
            // and human count, each falling back to 0 when the cart or order data is missing.
            FSNavigatorManager.navigator
                .goBackWith(
                    TableStateEvent(
                        4,
                        viewUiState.shopCarId ?: "",
                        viewUiState.shoppingCar?.amount ?: 0,
                        viewUiState.combineFullOrderData?.humanCount ?: 0
                    )
                )
        }, {
            ToastManager.showToast(it.errorMsg ?: "锁台异常")
        }, true)
    }

    /**
     * 开台，同时拼台.
     */
    private fun shareTable(customerNum: String, memberPhone: String) {
        // The current cart is sent as targetShopCarId, so the new guests join this table.
        // customerNum is passed through as the string the caller gave.
        val requestBody =
            RequestBodyBuilder().put("customerNum", customerNum)
                .put("memberPhone", memberPhone)
                .put("targetShopCarId", viewUiState.shopCarId ?: "")
                .build()
        // The failure lambda is empty, so a failed share shows no message and no reload.
        request({
            ApiManger.INSTANCE.baseApiService.shareTable(requestBody)
        }, {
            viewModelScope.launch {
                orderMeal(
                    showLoading = false,
                    page = 1,
                    size = 50,
                    requestTable = true,
                    preHandle = true,
                    showTableInfoEdit = viewUiState.showTableInfoEdit,
                    searchKeyword = viewUiState.searchWords,
                )
            }
        }, {
        }, true)
    }

    /**
     * 开台对话框，会员查询接口,用于支持手机号码查询
     */
    private fun findMemberInOpenTableDialog(phoneLast4: String) {
        request({
            // Only one page of up to 500 members whose phone ends with the given digits is
            // requested.
            val requestBody = RequestBodyBuilder()
                .put("pageNum", 1)
                .put("pageSize", 500)
                .put("likeMemberPhoneLastFour", phoneLast4)
                .build()
            ApiManger.INSTANCE.baseApiService.memberListForOpenTable(requestBody)
        }, {
            // Null records become an empty list, so the sheet always receives a list.
            sendAction(OrderMealEvent.MemberFindForSheetView(it.records ?: arrayListOf()))
        }, {
            ToastManager.showToast(it.errorMsg ?: "查询异常")
        }, true)
    }
}
