/*
 * Defines the closed set of dialogs the meal-ordering screen can show, with one subtype per
 * dialog. A dialog that needs no input is a data object. A dialog that needs input is a data class
 * that carries that input, such as amounts, customers, dishes or search results. Because the
 * interface is sealed, a `when` over it can be exhaustive. Because each state is a single value, a
 * holder of this type names at most one dialog at a time.
 */
package unnamed

import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.CouponListBean
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.ordermeal.dialog.QuickSelloutDialog
import com.talvilia.business.ordermeal.dto.OrderPayParams

import java.util.ArrayList

/**
 * 点餐弹窗状态（状态化弹窗入口）。
 */
sealed interface OrderMealDialogState {
    /**
     * Holds no data. As a data object, every reference is the same instance, and its toString
     * prints the name.
     */
    data object Dismiss : OrderMealDialogState

    data object PayingTipDialog : OrderMealDialogState

    data object MenuNumberInputDialog : OrderMealDialogState

    data object StartWork : OrderMealDialogState

    /**
     * The cash, scan and accounting payment states share this shape. Since isQuickPay defaults to
     * false, callers pass it only when it is true. Two states with the same amount and flag
     * compare equal.
     */
    data class CashPayDialog(
        val remainAmount: Int,
        val isQuickPay: Boolean = false
    ) : OrderMealDialogState

    data class ScanPayDialog(
        val remainAmount: Int,
        val isQuickPay: Boolean = false
    ) : OrderMealDialogState

    data class AccountingPayDialog(
        val remainAmount: Int,
        val isQuickPay: Boolean = false
    ) : OrderMealDialogState

    /**
     * Equality compares the customer list element by element, so two searches with the same
     * results are equal states.
     */
    data class OnCreditSearchDialog(
        val creditCustomerSearchResult: List<OnCreditCustomer>
    ) : OrderMealDialogState

    data object OpenCashBoxAskDialog : OrderMealDialogState

    data class OnCreditConfirmDialog(
        val customer: OnCreditCustomer
    ) : OrderMealDialogState

    data object DepositSearchDialog : OrderMealDialogState

    /**
     * Pairs the deposits with the order amount. Both take part in equals and hashCode.
     */
    data class DepositConfirmDialog(
        val depositList: List<Deposit>,
        val orderAmount: Int,
    ) : OrderMealDialogState

    data class DepositDetailDialog(
        val deposit: Deposit,
    ) : OrderMealDialogState

    /**
     * Because searchResult defaults to null, the state can be built from the platform alone. A
     * copy with a result keeps the same platform.
     */
    data class CouponVerifyDialog(
        val platformType: CouponPlatformType,
        val searchResult: CouponListBean? = null
    ) : OrderMealDialogState

    data class OrderMealQuickSelloutDialog(
        val config: QuickSelloutDialog.Config,
    ) : OrderMealDialogState

    data object SaleActivitySelectDialog : OrderMealDialogState

    data object FreeOrderConfirmDialog : OrderMealDialogState

    /**
     * The ArrayList takes part in equals and hashCode by its contents. Changing the list after
     * construction therefore changes how this state compares.
     */
    data class FreeOrderConflictDialog(
        val data: ArrayList<String>
    ) : OrderMealDialogState

    data class NDiscountDetailDialog(
        val data: NDiscountDetail
    ) : OrderMealDialogState

    data class MemberSearchDialog(
        val isQuickPay: Boolean = false
    ) : OrderMealDialogState

    data class MemberPwdVerifyDialog(
        val orderPayParams: OrderPayParams
    ) : OrderMealDialogState

    data class MemberCardDetailDialog(
        val memberInfo: MemberInfo
    ) : OrderMealDialogState

    data object MemberPointsPayDialog : OrderMealDialogState

    /**
     * The flag here is named quickPayFlag, not isQuickPay, so named arguments must use this
     * spelling.
     */
    data class MemberBalancePayDialog(
        val quickPayFlag: Boolean = false
    ) : OrderMealDialogState

    data class MealOperationDialog(
        val mealOptTypeId: String,
        val hasInShopCar: Boolean = false,
    ) : OrderMealDialogState

    /**
     * The dish and dishDetailBean parameters are nullable but have no defaults. Every construction
     * must pass them, even when the value is null. Only hasInShopCar may be left out.
     */
    data class MutableSetDialog(
        val dishId: String,
        val mainSizeId: String,
        val hasInShopCar: Boolean = false,
        val dish: OrderDishDetail?,
        val dishDetailBean: DishDetailBean?,
    ) : OrderMealDialogState

    data class TakeTempOrderDialog(
        val tempOrderList: ArrayList<TempOrder>,
    ) : OrderMealDialogState

    /**
     * None of the six parameters has a default, so each call site must supply all of them. Null is
     * allowed for the five nullable ones.
     */
    data class WeighDishDialog(
        val clickType: Int,
        val dish: OrderDishDetail?,
        val addDish: MenuDish?,
        val dishDetailBean: DishDetailBean?,
        val flavorDetailIdList: ArrayList<String>?,
        val sizeId: String?,
    ) : OrderMealDialogState

    data class UpdateWeightDishCountDialog(
        val dish: OrderDishDetail?,
        val dishDetailBean: DishDetailBean?,
        val flavorDetailIdList: ArrayList<String>?,
        val sizeId: String?,
    ) : OrderMealDialogState

    data class GiveDishConflictDialog(
        val content: String,
        val count: Int,
        val remarkList: ArrayList<RemarkInfo>?,
        val inputRemark: String,
    ) : OrderMealDialogState

    /**
     * Unlike the Int amounts elsewhere in this interface, discountPrice is a Long.
     */
    data class DiscountAndReductionConflictDialog(
        val content: String,
        val discountType: Int,
        val discountPrice: Long,
    ) : OrderMealDialogState

    data class ManualWipeZeroDialog(
        val amount: Int,
    ) : OrderMealDialogState

    data class DeleteNecessityDishConfirmDialog(
        val title: String,
    ) : OrderMealDialogState

    data class AddTempDishDialog(
        val dishRowId: String?,
        val orderDishDetail: OrderDishDetail?,
    ) : OrderMealDialogState

    data object ReversePayBackConfirmDialog : OrderMealDialogState

    data object PayAuthDialog : OrderMealDialogState

    /**
     * Carries both the amount and the customer, so the state keeps everything it was built with.
     */
    data class OnCreditPayPwdVerifyDialog(
        val amount: Int,
        val customer: OnCreditCustomer,
    ) : OrderMealDialogState

    data object NoNewlyAddedDishTipDialog : OrderMealDialogState

    data object CancelTableDialog : OrderMealDialogState

    data object CancelOrderedTableDialog : OrderMealDialogState

    data class TurnDishCountModifyDialog(
        val currentCount: Int,
    ) : OrderMealDialogState

    data class ModifyCustomerCountDialog(
        val customerCount: Int,
    ) : OrderMealDialogState

    /**
     * Like the other data objects, it holds no data and is equal only to itself.
     */
    data object ShareTableOpenDialog : OrderMealDialogState
}
