/*
 * Runs the order-meal screen's saved-order actions (save, count, list, delete and load into the
 * cart) through a swappable data strategy, and builds stock-warning toasts and the free-order
 * precheck. Each action hands its strategy call to request along with success and error callbacks,
 * and those callbacks update the cart, the view state or the dialogs.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.enum_.OverallActivityEnum
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.StockWarnBean
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.views.toast.ToastManager

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Every request below goes through whichever strategy is held here when the call runs.
     */
    var dataStrategy: OrderMealDataStrategy = getMOnlineStrategy()

    /**
     * 保存存单
     */
    fun saveTempOrder() {
        request(block = {
            dataStrategy.saveTempOrder()
        }, success = {
            if (viewUiState.offLineState.value && !viewUiState.isFullOrder()) {
                ShopCarUtil.clearCurrentFastShopCar()
            }
            getFastShoppingCar()
        }, error = {
            onSaveTempOrderFailed(it)
        }, showLoading = true)
    }

    /**
     * 查询存单数量
     *
     * @param shoppingCar 当前购物车，可为空
     */
    private fun getTempOrderNum(shoppingCar: ShoppingCar? = null) {
        // It calls the same list query as getTempOrderList but without a loading indicator, and it
        // passes the result to the count handler along with the optional cart.
        request(block = {
            dataStrategy.getTempOrderList()
        }, success = {
            onTempOrderNumLoaded(shoppingCar, it)
        }, error = {
            onTempOrderNumFailed(it)
        }, showLoading = false)
    }

    /**
     * 获取存单列表
     */
    fun getTempOrderList() {
        request(block = {
            dataStrategy.getTempOrderList()
        }, success = {
            onTempOrderListLoaded(it)
        }, error = {
            onTempOrderListFailed(it)
        }, showLoading = true)
    }

    /**
     * 删除存单
     */
    fun deleteTempOrder(id: String) {
        request(block = {
            dataStrategy.deleteTempOrder(id)
        }, success = {
            ToastManager.showToast("删除存单成功")
            getTempOrderNum()
            dismissDialog()
        }, error = {
            onDeleteTempOrderFailed(it)
        }, showLoading = true)
    }

    /**
     * 读单
     */
    fun popOrderToCar(id: String) {
        request(block = {
            dataStrategy.popOrderToCar(id)
        }, success = {
            onPopOrderToCarLoaded(it)
        }, error = {
            onPopOrderToCarFailed(it)
        }, showLoading = true)
    }

    /**
     * 库存预警提示
     */
    private fun tipStockWarnText(list: List<StockWarnBean>) {
        // An empty list shows no toast at all.
        if (list.isEmpty()) {
            return
        }
        val tip = StringBuilder()
        for (stockWarnBean in list) {
            // Each warning ends with a newline, so the beans "A" and "B" give "A\nB\n".
            tip.append(stockWarnBean.warnText).append("\n")
        }
        ToastManager.showToast(tip.toString())
    }

    /**
     * 免单前检查
     */
    private fun preCheckFreeOrder() {
        // Nothing happens when there is no cart.
        viewUiState.shoppingCar?.let {
            // Any activity, overall reduction or discount, manual price change, gift amount or
            // zero flag needs the extra check. Otherwise the confirm dialog opens directly.
            if (!it.activityId.isNullOrEmpty()
                || it.overallActivityType == OverallActivityEnum.REDUCTION.type
                || it.overallActivityType == OverallActivityEnum.DISCOUNT.type
                || it.manualDiscountSalePriceSum != null
                || it.manualReduceSalePriceSum != null
                || it.giveSalePriceSum != null || it.zeroFlag) {
                freeOrderCheck()
            } else {
                setViewUiState(viewUiState.copy(
                    dialogState = OrderMealDialogState.FreeOrderConfirmDialog))
            }
        }
    }

}
