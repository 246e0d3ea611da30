/*
 * Describes, as one closed set of values, each dialog the order-meal screen can be asked to show
 * and the data that dialog needs. Because the interface is sealed, a `when` expression over it can
 * cover every variant without an else branch, and adding a variant makes such expressions fail to
 * compile until the new case is handled. Data objects are for dialogs that need no input; data
 * classes carry amounts, flags, dishes, members, coupons or search results.
 */
package unnamed

import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.ordermeal.dialog.QuickSelloutDialog
import com.talvilia.business.ordermeal.dto.OrderPayParams

sealed interface OrderMealDialogState {
    /** data类显示dialog **/
    data object Dismiss : OrderMealDialogState
    /**
     * isQuickPay defaults to false, so a caller can pass only remainAmount; data class equality
     * makes ScanPayDialog(500) equal to ScanPayDialog(500, false).
     */
    data class ScanPayDialog(val remainAmount: Int, val isQuickPay: Boolean = false) : OrderMealDialogState
    /**
     * Unlike isQuickPay, isShowDialog defaults to true, so a caller must pass false explicitly to
     * turn it off.
     */
    data class CashPayDialog(
        val remainAmount: Int,
        val isQuickPay: Boolean = false,
        val isShowDialog: Boolean = true,
    ) : OrderMealDialogState

    /**
     * chargeAccountName is the only var among these variants and, as a constructor property, takes
     * part in equals, hashCode and copy, so changing it on an instance changes how that instance
     * compares; it has no default, so callers must pass it even when null.
     */
    data class AccountingPayDialog(
        val remainAmount: Int,
        val isQuickPay: Boolean = false,
        var chargeAccountName: String?,// 挂账人名称
        val combineDisplay: Boolean = false
    ) : OrderMealDialogState

    /** 搜索挂账 **/
    data class OnCreditSearchDialog(val creditCustomerSearchResult: List<OnCreditCustomer>) : OrderMealDialogState

    data object OpenCashBoxAskDialog : OrderMealDialogState

    data class OnCreditConfirmDialog(val customer: OnCreditCustomer) : OrderMealDialogState
    data object DepositSearchDialog : OrderMealDialogState

    data class DepositConfirmDialog(val depositList: List<Deposit>, val orderAmount: Int) : OrderMealDialogState

    data class DepositDetailDialog(val deposit: Deposit) : OrderMealDialogState

    /**
     * typeList is a mutable ArrayList, so changes made to it after construction show through this
     * state and change its equals result, which compares list contents.
     */
    data class RefundDepositDialog(val deposit: Deposit, val consumeAmount: Int, val typeList: ArrayList<Int>) : OrderMealDialogState

    /**
     * searchResult defaults to null, so this state can be built from the platform type alone
     * before any search result exists.
     */
    data class CouponVerifyDialog(val platformType: CouponPlatformType, val searchResult: CouponListBean? = null) : OrderMealDialogState

    data class CouponPreVerifyDialog(val searchResult: CouponListBean? = null) : OrderMealDialogState

    data class OrderMealQuickSelloutDialog(val config: QuickSelloutDialog.Config) : OrderMealDialogState

    data object SaleActivitySelectDialog : OrderMealDialogState

    data object FreeOrderConfirmDialog : OrderMealDialogState

    data class FreeOrderConflictDialog(val data: ArrayList<String>) : OrderMealDialogState

    data class NDiscountDetailDialog(val data: NDiscountDetail) : OrderMealDialogState

    data class MemberSearchDialog(val isQuickPay: Boolean = false) : OrderMealDialogState

    data class MemberChainSearchDialog(val isQuickPay: Boolean = false) : OrderMealDialogState

    data class MemberChainSelectDialog(val memberList: ArrayList<MemberChainInfo>, val isQuickPay: Boolean = false) : OrderMealDialogState

    data class MemberPwdVerifyDialog(val orderPayParams: OrderPayParams) : OrderMealDialogState

    data class MemberCardDetailDialog(val memberInfo: MemberInfo) : OrderMealDialogState

    data object MemberPointsPayDialog : OrderMealDialogState

    data class MemberBalancePayDialog(val quickPayFlag: Boolean = false) : OrderMealDialogState

    data class MealOperationDialog(
        val mealOptTypeId: String,
        val hasInShopCar: Boolean = false
    ) : OrderMealDialogState

    data class MutableSetDialog(
        val dishId: String,
        val mainSizeId: String,
        val hasInShopCar: Boolean = false,
        val dish: OrderDishDetail?,
        val dishDetailBean: DishDetailBean?
    ) : OrderMealDialogState

    /**
     * The ArrayList() default is evaluated on each construction, so every instance built without
     * couponList gets its own empty list rather than a shared one.
     */
    data class MutableSetDialogForVerifyCoupon(
        val dishId: String,
        val mainSizeId: String,
        val hasInShopCar: Boolean = false,
        val dish: OrderDishDetail?,
        val dishDetailBean: DishDetailBean?,
        val grouponType: Int,
        val couponList: List<CouponInfo> = ArrayList()
    ) : OrderMealDialogState

    data class TakeTempOrderDialog(val tempOrderList: List<TempOrder>) : OrderMealDialogState

    /**
     * Every field except clickType is nullable, so any of dish, addDish, dishDetailBean,
     * flavorDetailIdList and sizeId may be absent.
     */
    data class WeighDishDialog(
        val clickType: Int,
        val dish: OrderDishDetail?,
        val addDish: MenuDish?,
        val dishDetailBean: DishDetailBean?,
        val flavorDetailIdList: ArrayList<String>?,
        val sizeId: String?
    ) : OrderMealDialogState

    data class UpdateWeightDishCountDialog(
        val dish: OrderDishDetail?,
        val dishDetailBean: DishDetailBean?,
        val flavorDetailIdList: ArrayList<String>?,
        val sizeId: String?
    ) : OrderMealDialogState

    data class GiveDishConflictDialog(
        val content: String,
        val count: Int,
        val remarkList: ArrayList<RemarkInfo>?,
        val inputRemark: String
    ) : OrderMealDialogState

    /**
     * discountPrice is a Long, while the amounts in the other variants are Int.
     */
    data class DiscountAndReductionConflictDialog(
        val content: String,
        val discountType: Int,
        val discountPrice: Long
    ) : OrderMealDialogState

    data class ManualWipeZeroDialog(val amount: Int) : OrderMealDialogState

    data class DeleteNecessityDishConfirmDialog(val title: String) : OrderMealDialogState

    data object ClearShopCarTipsDialog : OrderMealDialogState

    data object ClearShopCarConfirmDialog : OrderMealDialogState

    /**
     * Both values are nullable, so this state can be built with neither a row id nor a dish.
     */
    data class AddTempDishDialog(val dishRowId: String?, val orderDishDetail: OrderDishDetail?) : OrderMealDialogState

    data object ReversePayBackConfirmDialog : OrderMealDialogState

    data object PayAuthDialog : OrderMealDialogState

    data object PayingTipDialog : OrderMealDialogState

    data class OnCreditPayPwdVerifyDialog(val amount: Int, val customer: OnCreditCustomer) : OrderMealDialogState

    data object MenuNumberInputDialog : OrderMealDialogState

    data object ShowDishTypeRowsModifyDialog : OrderMealDialogState

    data object StartWork : OrderMealDialogState

    data object NoNewlyAddedDishTipDialog : OrderMealDialogState

    data object CancelTableDialog : OrderMealDialogState

    data object CancelOrderedTableDialog : OrderMealDialogState

    data class TurnDishCountModifyDialog(val currentCount: Int) : OrderMealDialogState

    data class ModifyCustomerCountDialog(val customerCount: Int) : OrderMealDialogState

    data object ShareTableOpenDialog : OrderMealDialogState

    data object NotOrderedDishTipsDialog : OrderMealDialogState
}
