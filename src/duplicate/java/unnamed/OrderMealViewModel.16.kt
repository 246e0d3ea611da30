/*
 * Sends table and cart actions from the order screen to the server: locking, sharing and
 * recounting a table, moving and allocating dishes, checking permissions by password or SMS code,
 * asking for an SMS code and uploading a fast-order cart kept while offline. Most request bodies
 * are built from viewUiState. The success blocks end each flow differently: closing the dialog,
 * replacing the cart through syncShopCar, writing authPermissionMap, or going back with a
 * TableStateEvent. The public methods accountAuthorize, smsAuthorize and syncLocalFastShopCar take
 * callbacks that run only after the server accepts the call.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.views.toast.ToastManager

/**
 * Every server call here goes through request with a call block and a success block, and state
 * changes or navigation happen only in the success blocks.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Locks the current cart's table. On success it shows a toast and returns to the previous
     * screen with a TableStateEvent holding the cart id, the cart amount and the head count; a
     * missing amount or head count is sent as 0.
     */
    private fun lockTable(){
        // A missing shopCarId is sent as an empty string.
        val requestBody = RequestBodyBuilder().put("shopCarId",viewUiState.shopCarId ?: "").build()
        request({
            lockTableRequest(requestBody)
        },{
            ToastManager.showToast("锁台成功")
            // 4: table state after locking
            FSNavigatorManager.navigator.goBackWith(TableStateEvent(
                4,
                viewUiState.shopCarId ?:"",
                viewUiState.shoppingCar?.amount ?:0,
                viewUiState.combineFullOrderData?.humanCount?:0
            ))
        }, onError = {
        }, isError = true)
    }

    /**
     * customerNum and memberPhone go to the server as given. Unlike getSmsVerifyCode, no phone
     * format check runs before the request.
     */
    private fun shareTable(customerNum: String, memberPhone: String){
        val requestBody = RequestBodyBuilder()
            .put("customerNum",customerNum)
            .put("memberPhone",memberPhone)
            .put("targetShopCarId",viewUiState.shopCarId ?: "")
            .build()
        request({
            shareTableRequest(requestBody)
        },{

        }, onError = {
        }, isError = true)
    }

    /**
     * phoneLast4 is passed straight to the request call instead of being wrapped in a
     * RequestBodyBuilder body.
     */
    private fun findMemberInOpenTableDialog(phoneLast4:String){
        request({
            findMemberInOpenTableDialogRequest(phoneLast4)
        },{

        }, onError = {
        }, isError = true)
    }

    /**
     * combineFullOrderData is unwrapped with !! in the success block, so this must only run while
     * full-order data is loaded. The local head count then becomes customerNum, e.g. 4 after a
     * change from 2 to 4.
     */
    private fun modifyTableCustomerNum(customerNum: Int){
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("customerNum", customerNum).build()
            // The body is built inside the call block, so shopCarId is read when request runs that
            // block.
            ApiManger.INSTANCE.baseApiService.modifyTableCustomerNum(requestBody)
        },{
            // The head count is changed locally only after the server accepts it, and the dialog
            // closes in the same state update.
            viewUiState = viewUiState.copy(
                combineFullOrderData = viewUiState.combineFullOrderData!!.copy(
                    humanCount = customerNum
                ),
                dialogState = OrderMealDialogState.Dismiss
            )
        },{
        }, isError = true)
    }

    /**
     * Moves dishes from the current cart to newShopCarId. count defaults to 1 and is sent once for
     * the whole request, even in batch mode where dishList may hold several ids.
     */
    private fun transferDish(newShopCarId:String,count:Int = 1){
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId",viewUiState.shopCarId ?: "")
                .put("newShopCarId",newShopCarId)
                .put("count",count).also {
                    // In batch mode every selected dish id is sent, or an empty list when nothing
                    // is selected; otherwise a one-item list holds the current dish id, or "" if
                    // none is selected.
                    if (viewUiState.batchState){
                        it.put("dishList",viewUiState.batchSelectedDishList?.run {
                            map { dishDetail ->
                                dishDetail.id
                            }
                        }?: arrayListOf())
                    }else{
                        it.put("dishList", arrayListOf(viewUiState.currentSelectDish?.id?:""))
                    }
                }
                .build()
            ApiManger.INSTANCE.baseApiService.transferDish(requestBody)
        },{ shoppingCar ->
            dismissDialog()
            // The cart is replaced with the one the server returns after the transfer.
            syncShopCar(shoppingCar, true)
        },{
        }, isError = true)

    }

    /**
     * Sends allocationList for the currently selected dish in this cart. On success only the
     * dialog closes; unlike transferDish, no cart from the response is applied.
     */
    private fun allocateTableDish(allocationList:ArrayList<DishAllocationInfo>){
        request({
            val requestBody = RequestBodyBuilder()
                .put("id", viewUiState.currentSelectDish?.id?:"")
                .put("shopCarId",viewUiState.shopCarId ?: "")
                .put("allocationList", allocationList).build()
            ApiManger.INSTANCE.baseApiService.allocateTableDish(requestBody)
        },{
            dismissDialog()
        },{
        }, isError = true)
    }

    /**
     * Checks userAccount and passWord for permissionType. On failure authPermissionMap is
     * untouched and onPass never runs.
     */
    fun accountAuthorize(permissionType: PermissionType, userAccount:String, passWord: String, onPass: ()->Unit){
        request({
            accountAuthorizeRequest(permissionType,userAccount,passWord)
        },{
            // The grant is stored under the menu id before onPass runs, so onPass already sees it
            // in the map.
            viewUiState.authPermissionMap.put(permissionType.menuId,true)
            onPass()
        },{
        }, isError = true)
    }
    /**
     * Follows the same success path as accountAuthorize, but the credential is a mobile number and
     * an SMS code.
     */
    fun smsAuthorize(permissionType: PermissionType,mobile: String, code: String, onPass: ()->Unit){
        request({
            smsAuthorizeRequest(permissionType,mobile,code)
        },{
            viewUiState.authPermissionMap.put(permissionType.menuId,true)
            onPass()
        },{
        }, isError = true)
    }
    /**
     * Asks the server to send an SMS code to phone. smsType has the same fixed value on every
     * call, and this call passes isError = false where the other calls pass true.
     */
    fun getSmsVerifyCode(phone:String){
        // An invalid number stops here with a toast and no request.
        if (!RegexUtils.isMobileSimple(phone)){
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        val requestBody = RequestBodyBuilder()
            .put("mobile",phone)
            .put("smsType", "11")
            .build()
        request({
            getSmsVerifyCodeRequest(requestBody)
        },{

        },{
        }, isError = false)
    }

    fun syncLocalFastShopCar(syncSuccess: () -> Unit = {}){
        // Full orders never sync; a fast-order cart is uploaded only while offLineState is true,
        // and syncSuccess runs only after the server accepts it.
        if (viewUiState.isFullOrder) return
        if(viewUiState.offLineState.value) {
            request({
                // The whole local cart is sent, or an empty ShoppingCar when none is held, with
                // shopCarId left blank.
                val requestBody = RequestBodyBuilder()
                    .put("shopCarId","")
                    .put("syncShoppingCar",viewUiState.shoppingCar ?: ShoppingCar())
                    .build()
                ApiManger.INSTANCE.baseApiService.syncShoppingCar(requestBody)
            },{
                // Handling of the returned cart and the call to syncSuccess are left to
                // onSyncLocalFastShopCarSuccess, which gets this view model, the callback and the
                // response.
                onSyncLocalFastShopCarSuccess(this, syncSuccess, it)
            },{
            }, isError = true)
        }
    }

}
