package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy

// Actions that send discount, cancel-discount, refund, price, side, size-and-flavor,
// give-dish and batch-toggle requests.
// Members used here and declared elsewhere in this class:
//   val mOnlineStrategy: OnlineOrderMealDataStrategy
//   private fun discountReduceSucceeded(shoppingCar: ShoppingCar): Unit
//   private fun discountReduceFailed(discountType: Int, discountPrice: Long, it: AppException): Unit
//   private fun cancelDiscountSucceeded(shoppingCar: ShoppingCar): Unit
//   private fun cancelDiscountFailed(it: AppException): Unit
//   private fun refundDishSucceeded(isRefundDish: Boolean, count: Int?, shoppingCar: ShoppingCar): Unit
//   private fun refundDishFailed(it: AppException): Unit
//   private fun editPriceSucceeded(shoppingCar: ShoppingCar): Unit
//   private fun editPriceFailed(it: AppException): Unit
//   private fun editSideSucceeded(shoppingCar: ShoppingCar): Unit
//   private fun editSideFailed(it: AppException): Unit
//   private fun editSizeAndFlavorSucceeded(it: ShoppingCar): Unit
//   private fun editSizeAndFlavorFailed(it: AppException): Unit
//   private fun giveDishSucceeded(giveFlag: Boolean, it: ShoppingCar): Unit
//   private fun giveDishFailed(count: Int, remarkList: ArrayList<RemarkInfo>?, inputRemark: String, it: AppException): Unit
@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * The cast throws when the view model is created if mOnlineStrategy is not an
     * OrderMealDataStrategy. Because this is a var, every request below uses whichever strategy it
     * holds at call time.
     */
    private var dataStrategy = mOnlineStrategy as OrderMealDataStrategy

    /**
     * 折扣减
     */
    internal fun discountReduce(discountFlag: Boolean, discountType: Int, discountPrice: Long) {
        val shoppingCarId = if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) {
            viewUiState.shopCarId ?: ""
        } else {
            ""
        }
        request({
            dataStrategy.discountReduce(discountFlag, discountType, discountPrice)
        }, { discountReduceSucceeded(it) }, {
            // The attempted type and price go to the failure handler along with the error.
            discountReduceFailed(discountType, discountPrice, it)
        }, true)
    }

    /**
     * 取消折扣
     */
    internal fun cancelDiscount() {
        request({ dataStrategy.cancelDiscount() }, { cancelDiscountSucceeded(it) }, {
            cancelDiscountFailed(it)
        }, true)
    }

    /**
     *  count 退菜份数
     */
    internal fun refundDish(
        isRefundDish: Boolean,
        printFlag: Boolean,
        count: Int?,
        tableDishCountList: ArrayList<DishAllocationInfo>,
        remarkList: ArrayList<RemarkInfo>?,
        inputRemark: String,
        reduceStock: Boolean
    ) {
        // 普通退菜or批量退时检查有无选中的菜品（无选中菜品是不可以提交的）
        if ((viewUiState.batchState && viewUiState.batchSelectedDishList.isEmpty()) || (!viewUiState.batchState && viewUiState.currentSelectDish == null)) return
        var remark = ""
        remarkList?.run {
            if (remarkList.size > 0) {
                // Joins the preset remark contents with commas, e.g. contents "A" and "B" give
                // "A,B". An entry with empty content adds nothing, and the next one is added
                // without a leading comma.
                for (i in remarkList) {
                    if (remark.isNotEmpty()) {
                        remark += ",${i.content}"
                    } else {
                        remark += i.content
                    }
                }
            }
        }
        // Typed text always goes last, e.g. presets "A,B" plus input "C" give "A,B,C". With no
        // presets it is just "C", and with neither the remark stays "".
        if (inputRemark.isNotEmpty()) {
            remark = if (remark.isNotEmpty()) {
                "$remark,$inputRemark"
            } else {
                inputRemark
            }
        }
        request({
            // Both the raw remarkList and the joined remark string are sent.
            dataStrategy.refundDish(
                isRefundDish, printFlag, count, tableDishCountList, remarkList, remark, reduceStock
            )
        }, { refundDishSucceeded(isRefundDish, count, it) }, { refundDishFailed(it) }, true)
    }

    /**
     *  修改价格
     */
    private fun editPrice(price: Long) {
        request({ dataStrategy.editPrice(price) }, { editPriceSucceeded(it) }, {
            editPriceFailed(it)
        }, true)
    }

    /**
     *  增减单品，加价规格
     */
    internal fun editSide(sideList: ArrayList<DishSide>) {
        request({
            dataStrategy.editSide(sideList)
        }, { editSideSucceeded(it) }, { editSideFailed(it) }, true)
    }

    /**
     *  点规格和做法
     *  sizeId 规格id
     *  flavorDetailIdList 做法列表
     */
    internal fun editSizeAndFlavor(sizeId: String?, flavorDetailIdList: ArrayList<String>) {
        request({
            dataStrategy.editSizeAndFlavor(sizeId, flavorDetailIdList)
        }, { editSizeAndFlavorSucceeded(it) }, { editSizeAndFlavorFailed(it) }, true)
    }

    /**
     *  赠菜
     *  coverFlag 是否覆盖
     */
    private fun giveDish(
        count: Int, giveFlag: Boolean, coverFlag: Boolean, remarkList: ArrayList<RemarkInfo>?,
        inputRemark: String
    ) {
        var remark = ""
        // Same joining rule as in refundDish, e.g. presets "A" and "B" plus input "C" give
        // "A,B,C".
        remarkList?.run {
            if (remarkList.size > 0) {
                for (i in remarkList) {
                    if (remark.isNotEmpty()) {
                        remark += ",${i.content}"
                    } else {
                        remark += i.content
                    }
                }
            }
        }
        if (inputRemark.isNotEmpty()) {
            remark = if (remark.isNotEmpty()) {
                "$remark,$inputRemark"
            } else {
                inputRemark
            }
        }
        request({
            dataStrategy.giveDish(count, giveFlag, coverFlag, remarkList, remark)
        }, { giveDishSucceeded(giveFlag, it) }, {
            // The failure handler gets the raw inputRemark and remarkList, not the joined string,
            // so it can work from what was entered.
            giveDishFailed(count, remarkList, inputRemark, it)
        }, true)
    }

    /**
     *  切换批量模式
     */
    internal fun toggleBatchModel() {
        // Entering or leaving batch mode always clears the batch selection and select-all. A batch
        // refund is then blocked by the empty-selection check in refundDish until dishes are
        // picked again.
        setViewUiState {
            copy(
                batchState = !viewUiState.batchState, batchSelectedDishList = arrayListOf(),
                isBatchSelectAll = false
            )
        }
    }

}
