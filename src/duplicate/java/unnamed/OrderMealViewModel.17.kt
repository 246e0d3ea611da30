/*
 * Runs the order-meal screen's logic: it syncs the shopping cart to the backend, gates actions
 * behind menu permissions, and reacts to dish-detail loads, barcode scans, search submits,
 * sell-out results and member searches. When the cart has a wipe-zero flag, the sync first
 * dispatches a WipeZero intent to orderDetailVM and continues from its callback; otherwise it
 * posts the cart directly. Results reach the UI by replacing viewUiState with a copy that carries
 * a dialog state, by sending an event, by dispatching an intent or by showing a toast.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.UserManager
import com.talvilia.views.toast.ToastManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * 同步购物车到后台, 有抹零时先处理抹零
     */
    private fun syncShoppCarAndOrderPay(syncSuccess: () -> Unit = {}) {
        // Without a cart, or when isFullOrder() is true, it returns before doing anything, so
        // syncSuccess is never called.
        if (viewUiState.shoppingCar == null || viewUiState.isFullOrder()) return

        viewUiState.offLineState.value = false

        // The key is read before it is cleared, so the wipe-zero or success handler still gets the
        // old order id.
        val orderId = viewUiState.shoppingCar?.orderPriKey
        viewUiState.shoppingCar?.orderPriKey = null
        viewUiState.shoppingCar?.dishList?.forEach { it.alreadyOrderFlag = false }

        val wipeZeroFlag = viewUiState.shoppingCar?.zeroFlag ?: false
        val wipeZeroAmount = viewUiState.shoppingCar?.zeroAmount ?: 0
        // 抹零
        if (wipeZeroFlag) {
            // Only the wipe-zero branch sets offLineState back to true; the direct-request branch
            // leaves it false.
            viewUiState.offLineState.value = true
            // The flag and amount were read before this dispatch, so the callback gets the cart's
            // original wipeZeroAmount.
            orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(false, 0) {
                syncShoppCarAndOrderPayAfterWipe(this@OrderMealViewModel, orderId, wipeZeroAmount, syncSuccess)
            })
        }
        else {
            request(
                {
                    val body = RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId?: "")
                        .put("syncShoppingCar", viewUiState.copyShopCar)
                        .build()
                    // The body is built before the 500 ms wait, so it holds copyShopCar as it was
                    // when the request block started.
                    delay(500)
                    ApiManger.INSTANCE.baseApiService.syncShoppingCar(body)
                },
                { syncShoppCarAndOrderPaySuccess(this@OrderMealViewModel, orderId, syncSuccess, it) },
                { syncShoppCarAndOrderPayFailed(it) },
                isShowLoading = true
            )
        }
    }

    /**
     * 同步购物车到后台, 有抹零时先处理抹零, 完成后回调 onSuccess
     */
    private fun syncShopCarAfterHandleWipeZero(onSuccess: () -> Unit) {
        // This uses the same guard and cart reset as syncShoppCarAndOrderPay; onSuccess is not
        // called when it returns here.
        if (viewUiState.shoppingCar == null || viewUiState.isFullOrder()) return

        viewUiState.offLineState.value = false

        val orderId = viewUiState.shoppingCar?.orderPriKey
        viewUiState.shoppingCar?.orderPriKey = null
        viewUiState.shoppingCar?.dishList?.forEach { it.alreadyOrderFlag = false }

        val wipeZeroFlag = viewUiState.shoppingCar?.zeroFlag ?: false
        val wipeZeroAmount = viewUiState.shoppingCar?.zeroAmount ?: 0
        // 抹零
        if (wipeZeroFlag) {
            viewUiState.offLineState.value = true
            orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(false, 0) {
                // Unlike the other sync method, only this wipe-zero continuation gets orderId; the
                // direct-request success handler gets only onSuccess and the response.
                syncShopCarAfterWipeZeroDone(this@OrderMealViewModel, orderId, wipeZeroAmount, onSuccess)
            })
        } else {
            request(
                {
                    val body = RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId?: "")
                        .put("syncShoppingCar", viewUiState.copyShopCar)
                        .build()
                    delay(500)
                    ApiManger.INSTANCE.baseApiService.syncShoppingCar(body)
                },
                { syncShopCarAfterWipeZeroSuccess(onSuccess, it) },
                { syncShopCarAfterWipeZeroFailed(it) },
                isShowLoading = true
            )
        }
    }

    /**
     * 前置检测菜品功能权限
     */
    private fun preCheckMenuPermission(permissionType: PermissionType, onCheckPass: () -> Unit) {
        // 拥有权限, 不需要检测
        if (UserManager.getPermission()?.contains(permissionType.menuId) == true ||
            viewUiState.authPermissionMap.get(permissionType.menuId) == true) {
            // The check passes when the user's permission list contains menuId or
            // authPermissionMap holds true for it.
            onCheckPass()
        } else {
            // Otherwise nothing runs now; the permission dialog calls onCheckPass only when its
            // callback fires.
            viewUiState = viewUiState.copy(
                overlayDialogState = OrderMealOverlayDialogState.MenuPermissionAuthDialog(permissionType) {
                    onCheckPass()
                }
            )
        }
    }

    private fun handleIntentDetailLoaded(viewModel: OrderMealViewModel, intent: OrderMealViewIntent, detail: DishDetailBean) {
        // Callers must pass a GetDishDetailForVerifyCoupon intent, because the cast throws for any
        // other type; the detail is cached under its dishId.
        dishDetailMap[(intent as OrderMealViewIntent.GetDishDetailForVerifyCoupon).dishId] = detail
        // sizeList must be non-empty, because its first entry is the default size.
        val defSize = detail.sizeList[0]
        // Only type 2 dishes open the verify-coupon set dialog; other types are only cached.
        if (detail.type == 2) {
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.MutableSetDialogForVerifyCoupon(
                    intent.dishId,
                    defSize.id,
                    false,
                    null,
                    detail,
                    intent.groupType,
                    intent.couponList,
                )
            )
        }
    }

    private fun handleIntentDetailFailed(it: AppException) {
    }

    private fun handleIntentBarcodeScanned(viewModel: OrderMealViewModel, sizeId: Ref.ObjectRef<String>, barcode: String, weightCount: Int, typePrice: Int) {
        val dish = dishListVM.viewUiState.barcodeMap[barcode]
        // sizeId is a Ref, so the caller sees the size resolved from the barcode, or null when
        // there is no match.
        sizeId.element = dish?.sizeId
        // The price defaults to 1 when there is no match, and it is the divisor used in the price
        // branch below.
        val dishSizePrice = dish?.price ?: 1
        val unitName = dish?.unitName ?: ""
        // An unknown barcode falls back to the first search result, or shows a toast and clears
        // the search key.
        if (sizeId.element.isNullOrEmpty()) {
            val searchDishList = dishListVM.viewUiState.searchDishList
            if (searchDishList.isNullOrEmpty()) {
                ToastManager.showToast("没有找到相关菜品")
                viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
            } else {
                preHandleAddDishClick(searchDishList!![0])
            }
        } else {
            // A positive weight adds a weighed dish with a unit multiple, for example 50 for "两"
            // or 500 for "斤".
            if (weightCount > 0) {
                val multiple = when (unitName) {
                    "两" -> 50
                    "斤" -> 500
                    "公斤" -> 1000
                    "千克" -> 1000
                    else -> 1
                }
                addDishWeigh(sizeId.element!!, arrayListOf(), weightCount, multiple, dish?.dishId ?: "", false, dishListVM)
            } else if (typePrice > 0) {
                val multiple = when (unitName) {
                    "两" -> 50
                    "斤" -> 500
                    "公斤" -> 1000
                    "千克" -> 1000
                    else -> 1
                }
                // This branch turns a price into a quantity, for example 1000 × 500 / 250 = 2000;
                // integer division truncates, and dishId is passed as "".
                addDishWeigh(sizeId.element!!, arrayListOf(),  typePrice * multiple / dishSizePrice, multiple, "", false, dishListVM)
            } else {
                // With neither weight nor price, the scan is handled like a search submit.
                val searchDishList = dishListVM.viewUiState.searchDishList
                if (searchDishList.isNullOrEmpty()) {
                    ToastManager.showToast("没有找到相关菜品")
                    viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
                } else {
                    preHandleAddDishClick(searchDishList!![0])
                }
            }
        }
    }

    private fun handleIntentSearchSubmitted(viewModel: OrderMealViewModel, it: String) {
        val searchDishList = dishListVM.viewUiState.searchDishList
        // Submitting adds the first search result; an empty or null list gives a toast and clears
        // the search key.
        if (searchDishList.isNullOrEmpty()) {
            ToastManager.showToast("没有找到相关菜品")
            dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
        } else {
            preHandleAddDishClick(searchDishList!![0])
        }
    }

    private fun sellOutRefreshList(viewModel: OrderMealViewModel, it: Boolean) {
        // After a sell-out change the dish list is reloaded for the current shopCarId; the Boolean
        // result is not used.
        dishListVM.dispatch(DishMenuViewIntent.FetchDishList(viewModel.viewUiState.shopCarId ?: ""))
    }

    private fun sellOutFailed(it: AppException) {
        ToastManager.showToast(it.message)
    }

    private fun membershipSearchLoaded(viewModel: OrderMealViewModel, quickPay: Boolean, it: MemberInfoListRsp?) {
        // A null response and an empty member list both show the same toast.
        if (it == null) {
            ToastManager.showToast("无会员信息")
            return
        }

        val memberInfoList = it.membershipInfos
        if (memberInfoList.isNullOrEmpty()) {
            ToastManager.showToast("无会员信息")
        } else {
            // Exactly one match logs that member in directly with the quickPay flag; more matches
            // are sent as a list event to choose from.
            if (memberInfoList.size == 1) {
                viewModel.dispatch(OrderMealViewIntent.MemberLogin(memberInfoList[0], quickPay))
            } else {
                sendEvent(OrderMealEvent.MemberSearchListResult(memberInfoList))
            }
        }
    }

    private fun membershipSearchFailed(it: AppException) {
    }
}
