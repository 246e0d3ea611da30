/*
 * Handles order-meal screen actions. Each network method passes a request, a success handler and
 * an error handler to request with the default loading shown. Success handlers replace viewUiState
 * with a copy, and errors go to a matching error handler. The barcode and search handlers read the
 * dish list view model's state. They then either add the first search result or show a toast and
 * clear the search key. Member lookup results either log a member in, send a selection event, or
 * merge one member into state.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.data.CombineMemberDataBean
import com.talvilia.views.toast.ToastManager
import kotlin.jvm.internal.Ref

/**
 * Every handler here reads viewUiState and replaces it with a copy instead of changing it in
 * place, and uses shopCarId with an empty-string fallback.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    private fun modifyTableCustomerNum(num: Int) {
        // The customer count and the dialog state change in one copy, and only after the server
        // accepts the request. On failure, state is left alone and modifyCustomerNumError receives
        // the exception.
        request(
            request = {
                ApiManger.INSTANCE.baseApiService.modifyTableCustomerNum(
                    RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").put("customerNum", num).build()
                )
            },
            onSuccess = {
                val combineData = viewUiState.combineFullOrderData
                viewUiState = viewUiState.copy(
                    combineFullOrderData = combineData.copy(customerNum = num),
                    dialogState = OrderMealDialogState.Dismiss
                )
            },
            onError = {
                modifyCustomerNumError(it)
            },
            inCludeDefaultLoading = true,
        )
    }

    /**
     * 菜品转台
     * @param newTableShopCarId 被转入台位的购物车id
     * @param count 菜品数量
     */
    private fun transferDish(newTableShopCarId: String, count: Int = 1) {
        // The dish ids are built inside the request lambda, so they reflect the selection at call
        // time.
        request(
            request = {
                val params = RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "")
                    .put("newShopCarId", newTableShopCarId)
                    .put("count", count)
                if (viewUiState.batchState) {
                    // In batch mode, every selected dish id is sent, or an empty list if nothing
                    // is selected.
                    params.put(
                        "dishList",
                        viewUiState.batchSelectedDishList?.map { it.id } ?: ArrayList<String>()
                    )
                } else {
                    // Outside batch mode, the list always has exactly one element: the current
                    // dish id, or an empty string when no dish is selected.
                    params.put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                }
                ApiManger.INSTANCE.baseApiService.transferDish(params.build())
            },
            onSuccess = {
                transferDishSuccess(it)
            },
            onError = {
                transferDishError(it)
            },
            inCludeDefaultLoading = true,
        )
    }

    /**
     * The selected dish id and the cart id are sent together with the caller's allocation list.
     * Success only dismisses the dialog and leaves other state unchanged.
     */
    private fun allocateTableDish(allocationList: ArrayList<DishAllocationInfo>) {
        request(
            request = {
                val params =
                    RequestBodyBuilder().put("id", viewUiState.currentSelectDish?.id ?: "").put(
                        "shopCarId",
                        viewUiState.shopCarId ?: ""
                    )
                params.put("allocationList", allocationList)
                ApiManger.INSTANCE.baseApiService.allocateTableDish(params.build())
            },
            onSuccess = {
                dismissDialog()
            },
            onError = {
                allocateTableDishError(it)
            },
            inCludeDefaultLoading = true,
        )
    }

    /**
     * sizeId is an out-parameter. Its element is overwritten with the barcode's size id, or null
     * if the barcode is unknown, so the caller can read it afterwards.
     */
    private fun handleBarcodeIntent(sizeId: Ref.ObjectRef<String?>, barcode: String, weightCount: Int, fixedMoney: Int) {
        val barcodeSearchResult = getDishListVM().viewUiState.barcodeMap[barcode]
        sizeId.element = barcodeSearchResult?.sizeId
        // With no barcode entry, price becomes 1 and unitName becomes empty, which maps to scale 1
        // below.
        val sizePrice = barcodeSearchResult?.price ?: 1
        val unitName = barcodeSearchResult?.unitName ?: ""
        // When no size matched, fall back to the search results: add the first hit, or show a
        // toast and reset the search key when there are none.
        if (sizeId.element.isNullOrEmpty()) {
            if (getDishListVM().viewUiState.searchDishList.isNullOrEmpty()) {
                ToastManager.showToast("没有找到相关菜品")
                dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
            } else {
                preHandleAddDishClick(getDishListVM().viewUiState.searchDishList!![0])
            }
        } else {
            // A positive weight wins over fixedMoney when both are set. Unit names not listed here
            // get scale 1.
            if (weightCount > 0) {
                //按单位换算成克
                val scale = when (unitName) {
                    "斤" -> 500
                    "公斤" -> 1000
                    "两" -> 50
                    "千克" -> 1000
                    else -> 1
                }
                addDishWeigh(
                    sizeId.element!!,
                    ArrayList(),
                    weightCount,
                    scale,
                    barcodeSearchResult?.dishId ?: "",
                    false,
                    getDishListVM()
                )
            } else if (fixedMoney > 0) {
                // Example: fixedMoney 1000, a unit mapped to 500 and sizePrice 2500 give count
                // 1000*500/2500 = 200. The integer division drops any remainder, and a very large
                // fixedMoney times scale can overflow Int.
                val scale = when (unitName) {
                    "斤" -> 500
                    "公斤" -> 1000
                    "两" -> 50
                    "千克" -> 1000
                    else -> 1
                }
                //按金额和规格单价换算重量
                val count = (fixedMoney * scale) / sizePrice
                addDishWeigh(sizeId.element!!, ArrayList(), count, scale, "", false, getDishListVM())
            } else {
                // A barcode with a size but with neither weight nor money is handled like a plain
                // search.
                if (getDishListVM().viewUiState.searchDishList.isNullOrEmpty()) {
                    ToastManager.showToast("没有找到相关菜品")
                    dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
                } else {
                    preHandleAddDishClick(getDishListVM().viewUiState.searchDishList!![0])
                }
            }
        }
    }

    /**
     * Only the first entry of the dish list view model's current searchDishList is added. With no
     * entries, a toast is shown and UpdateDishSearchKey is dispatched with an empty key.
     */
    private fun handleSearchKeyIntent(it: String) {
        if (getDishListVM().viewUiState.searchDishList.isNullOrEmpty()) {
            ToastManager.showToast("没有找到相关菜品")
            dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
        } else {
            preHandleAddDishClick(getDishListVM().viewUiState.searchDishList!![0])
        }
    }
    private fun sellOutDone(it: Boolean) {
        // After a sell-out change, the dish list view model refetches the menu for this cart id.
        getDishListVM().dispatch(DishMenuViewIntent.FetchDishList(viewUiState.shopCarId ?: ""))
    }

    private fun sellOutError(ex: AppException) {
        ToastManager.showToast(ex.message)
    }

    /**
     * No result or no members shows a toast. Exactly one member is logged in directly with the
     * quick-pay flag passed through. Several members are sent as an event so the user can pick
     * one.
     */
    private fun membershipByLast4Result(isQuickPay: Boolean, result: MemberInfoListRsp?) {
        if (result == null) {
            ToastManager.showToast("无会员信息")
            return
        }
        result.membershipInfos.let {
            if (it.isNullOrEmpty()) {
                ToastManager.showToast("无会员信息")
            } else if (it.size == 1) {
                //直接登陆会员
                memberLogin(it[0], isQuickPay = isQuickPay)
            } else {
                //会员列表选择
                sendEvent(OrderMealEvent.MemberSearchListResult(it))
            }
        }
    }

    private fun membershipByLast4Error(ex: AppException) {
    }

    /**
     * Unlike membershipByLast4Result, this shows nothing when there is no result and ignores
     * multiple matches. Only a single match is merged into state.
     */
    private fun currentMemberInfoResult(result: MemberInfoListRsp?) {
        if (result == null) {
            return
        }
        result.membershipInfos.let {
            if (it.isNullOrEmpty()) { //无会员信息
                return
            } else if (it.size == 1) {
                val memberInfo = it[0]
                // When combineMemberInfo is null, a default CombineMemberDataBean is used.
                // Otherwise the existing bean is copied, so fields such as usePwd are kept.
                viewUiState = viewUiState.copy(
                    combineMemberInfo = (viewUiState.combineMemberInfo ?: CombineMemberDataBean()).copy(
                        rechargeCardAvailable = memberInfo.rechargeCardAvailable,
                        memberInfo = it[0]
                    ),
                )
                // The password setting is queried only while usePwd is still null, so later
                // lookups for the same member skip the extra request.
                if (viewUiState.combineMemberInfo?.usePwd == null) { //获取是否用密码
                    queryMemberUsePwd(memberInfo)
                }
            }
        }
    }

    private fun currentMemberInfoError(ex: AppException) {
    }
}
