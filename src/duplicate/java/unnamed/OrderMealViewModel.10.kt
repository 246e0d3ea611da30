/*
 * Adds and edits shopping-cart entries for single dishes, set meals and weighed dishes. Most
 * methods first run a stock and clearance pre-check, then hand the change to a data strategy or
 * API inside request. The success callback replaces viewUiState.shoppingCarData, and the failure
 * callback toasts the error message. The weighed-dish edits read viewUiState.currentSelectDish, so
 * a dish must be selected before they are called. Follow-up dialogs and the weight cache are
 * handled through the passed DishMenuViewModel.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.views.toast.ToastManager
import java.util.ArrayList

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * 数据策略类，为了区分在线点餐和离线点餐的场景
     */
    private var dataStrategy: OrderMealDataStrategy = mOnlineStrategy

    /**
     * 添加单品
     * sizeId 尺寸编号
     * flavorDetailIdList 口味编号集合
     * qrCodeNo 扫码点菜的二维码编号
     * isNecessityDish 是否必须点餐
     * dishId 菜品编号
     * dishMenuVM 菜单数据对象
     */
    private fun addDish(
        sizeId:String,
        flavorDetailIdList: ArrayList<String>,
        qrCodeNo:String = "",
        isNecessityDish:Boolean = false,
        dishId:String = "",
        addCount:Int = 1,
        dishMenuVM: DishMenuViewModel,
        orderVM: OrderMealViewModel? = null,
        sideList:ArrayList<DishSide>? = null
    ){
        /**
         * 非套餐普通单品库存判断 添加时需要计算优惠清仓的
         */
        offlineDishStockAndClearancePreCheck(dishId, sizeId, addCount)?.let {
            // A non-null pre-check result is shown in the toast, and the return stops the method
            // before any request is sent.
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        request({
            dataStrategy.addDish(sizeId,
                flavorDetailIdList,
                qrCodeNo,
                isNecessityDish,
                dishId,
                addCount)
        },{
            // The new cart is written to this view model and, when orderVM is passed, to that one
            // too; with a null orderVM only this state changes.
            viewUiState.shoppingCarData = it
            orderVM?.viewUiState?.shoppingCarData = it

            // The side-dish dialog opens only for optional dishes with a non-empty side list;
            // mandatory dishes or a null or empty list skip it.
            if (!isNecessityDish && !sideList.isNullOrEmpty()) {
                /**
                 * 加菜Dialog弹窗
                 */
                dishMenuVM.chooseSides(dishId, addCount, it, sideList)
            }
        },{
            ToastManager.showToast(it.showMessage)
        }, false)
    }


    /**
     * 添加套餐单品
     * sizeId 尺寸编号
     * selectableIdList 套餐单品编号集合
     * dishId 菜品编号
     */
    private fun addMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>,
        dishId: String,
        dishMenuVM: DishMenuViewModel
    ) {

        /**
         * 套餐子项普通单品库存判断 添加时需要计算优惠清仓的
         */
        offlineDishStockAndClearancePreCheck(dishId, sizeId, 1, selectableIdList)?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        val shoppingCarId = if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) viewUiState.shopCarId ?: "" else ""
        request({
            dataStrategy.addMealSetDish(sizeId, selectableIdList, dishId)
        }, {
            // The cart is stored before the combination dialog is opened, so the dialog receives
            // the same updated cart data.
            viewUiState.shoppingCarData = it

            /**
             * 套餐组合加菜显示Dialog弹窗
             */
            dishMenuVM.chooseCombination(dishId, it)
        },{
            ToastManager.showToast(it.showMessage)
        }, true)
    }




    /**
     * 增加称重单品
     */
    private fun addDishWeigh(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>,
        count: Int,
        multiple: Int,
        dishId: String,
        isNeedCacheWeight: Boolean,
        dishMenuVM: DishMenuViewModel
    ) {
        /**
         * 称重单品（核检时刻）普通单品库存判断 添加时需要计算优惠清仓的
         */
        offlineDishStockAndClearancePreCheck(dishId, sizeId, count)?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        request({
            dataStrategy.addDishWeigh(sizeId, flavorDetailIdList, count, multiple, dishId, isNeedCacheWeight)
        }, {
            viewUiState.shoppingCarData = it

            // The weight is cached with this sizeId and count only after the server accepts the
            // add, so a failed request caches nothing.
            if (isNeedCacheWeight) {
                dishMenuVM.cacheWeight(sizeId, count)
            }
        },{
            ToastManager.showToast(it.showMessage)
        }, true)
    }


    /**
     * 修改套餐数据
     * @param id 记录id
     */
    private fun updateMealSetDish(id: String, selectableIdList: ArrayList<SelectedMealSet>) {
        request({
            dataStrategy.updateMealSetDish(id, selectableIdList)
        }, {
            viewUiState.shoppingCarData = it
        },{
            ToastManager.showToast(it.showMessage)
        }, true)
    }

    // ---------称重相关----------

    /**
     * 修改当前选中的称重单品
     */
    private fun editWeighDish(
        count: Int, // 第几份
        multiple:Int // 当前计数*每份重量
    ) {
        // When no dish is selected, nothing happens: there is no pre-check, no request and no
        // toast.
        viewUiState.currentSelectDish?.let { dish ->
            /**
             * 称重单品（关闭核检时刻）普通单品库存判断 添加时需要计算优惠清仓的
             */
            offlineDishStockAndClearancePreCheck(dish.dishId, "", 0, null, count, true)?.let {
                ToastManager.showToast("${it}库存不足，请检查库存")
                return
            }
            request({
                dataStrategy.editWeighDish(count, multiple)
            }, {
                viewUiState.shoppingCarData = it
                // The selected dish's local count changes only on success, so a failed edit keeps
                // the old count on screen.
                dish.count = count
            },{
                ToastManager.showToast(it.showMessage)
            }, true)
        }
    }

    /**
     * 修改称重单品
     * @param weight 重量
     */
    private fun editWeightDishCount( weight:String ) {
        // This edit skips both dataStrategy and the stock pre-check and calls the base API
        // directly. A missing dish id or shopCarId is sent as an empty string.
        request({
            ApiManger.INSTANCE.baseApiService.updateWeighDishCount(
                RequestBodyBuilder()
                    .put("id", viewUiState.currentSelectDish?.id?:"")
                    .put("count",weight)
                    .put("shopCarId",viewUiState.shopCarId?:"" )
                    .build()
            )
        },{
            viewUiState.shoppingCarData = it
            // The weight string is stored only on success; if no dish is selected by then, the
            // safe call skips the update.
            viewUiState.currentSelectDish?.weight = weight
        },{
            ToastManager.showToast(it.showMessage)
        }, true)
    }

}
