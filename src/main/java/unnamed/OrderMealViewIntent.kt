/*
 * Declares a sealed family of immutable intent messages under UiIntent for the order-meal screen.
 * Cases without input are data objects. Cases with input are data classes carrying ids, counts,
 * prices, flags, bean lists, view-model references or callbacks. The type holds no behaviour: it
 * fixes which messages exist and what each carries, and the receiver decides what each one does.
 * Because it is sealed, a `when` over OrderMealViewIntent can be exhaustive, so adding a case
 * makes every exhaustive `when` fail to compile until it handles the new case. Generated equality
 * is structural: lists compare by content, BigDecimal also by scale, and lambdas by reference.
 */
package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.MarketingCouponBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.operationbar.operationdialog.RemarkType
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 堂食点菜页面的UIIntent
 */
sealed interface OrderMealViewIntent : UiIntent {

    /**
     * As a data object this case has exactly one instance and equals only itself. Its generated
     * toString returns its simple name.
     */
    data object FetchShoppingCar : OrderMealViewIntent

    data object FetchNewOfflineShoppingCar : OrderMealViewIntent

    data object UpdateOperationBarSort : OrderMealViewIntent

    /**
     * Both fields are required and the index is not range-checked here, so any bounds check falls
     * to the code that handles this intent.
     */
    data class UpdateShoppingCarSelectedDishIndex(val index: Int, val dish: OrderDishDetail) :
        OrderMealViewIntent

    /**
     * Here both positions are nullable while the parent dish and the set item are always present,
     * so a handler has to cover a missing index or child index.
     */
    data class UpdateShoppingCarSelectedChildDishIndex(
        val index: Int?,
        val childIndex: Int?,
        val dish: OrderDishDetail,
        val childDish: OrderSetInfo
    ) : OrderMealViewIntent

    data object DismissDialog : OrderMealViewIntent

    /**
     * Equality delegates to OrderMealDialogState's equals, so two ShowDialog values built from
     * equal states compare equal.
     */
    data class ShowDialog(val dialogType: OrderMealDialogState) : OrderMealViewIntent

    data object DismissOverlayDialog : OrderMealViewIntent

    /**
     * Overlay dialogs have their own show and dismiss cases with a different state type, so a
     * `when` can tell them apart from ShowDialog and DismissDialog.
     */
    data class ShowOverlayDialog(val dialogType: OrderMealOverlayDialogState) : OrderMealViewIntent

    //region 【活动】

    data object FetchAvailableActivities : OrderMealViewIntent

    data object ClearActivity : OrderMealViewIntent

    /**
     * Only the activity id is passed here, while GetNDiscountDetail below carries both id and
     * name.
     */
    data class SelectActivity(val activityId: String) : OrderMealViewIntent

    data class GetNDiscountDetail(val activityId: String, val activityName: String) :
        OrderMealViewIntent

    /**
     * The data class keeps the reference to the given ArrayList, so mutating that list after
     * dispatch also changes what this intent holds and its hashCode.
     */
    data class UpdateNDiscountActivity(val list: ArrayList<NDiscountActivityDish>) :
        OrderMealViewIntent

    data object PreCheckFreeOrder : OrderMealViewIntent

    data object CancelOrderFree : OrderMealViewIntent

    /**
     * The reason string has no default, so the sender must always supply one, possibly empty.
     */
    data class ConfirmOrderFree(val reason: String) : OrderMealViewIntent

    data object CancelOverAllActivity : OrderMealViewIntent

    //endregion

    data object ClearShoppingCar : OrderMealViewIntent

    data object ClearShoppingCarPreCheck : OrderMealViewIntent

    data object ClearUICache : OrderMealViewIntent

    data object ClearMemberPayCache : OrderMealViewIntent

    /**
     * Takes the number as a String, so any format or length rule is left to whoever handles it.
     */
    data class SaveTakeNo(val takeNo: String) : OrderMealViewIntent

    //region 【单个菜品】

    /**
     * 加菜
     */
    data class AddDish(
        val sizeId: String,
        val flavorDetailIdList: ArrayList<String>,
        val qrCodeNo: String = "",
        val isNecessityDish: Boolean = false,
        val dishId: String = "",
        val addCount: Int = 1,
        val dishMenuVM: DishMenuViewModel,
        val orderDishVM: OrderMealViewModel? = null,
        val sideList: ArrayList<DishSide>? = null,
    ) : OrderMealViewIntent

    /**
     * Unlike AddDish, every field here is required: there are no defaults and no count field.
     */
    data class AddMutableSetDish(
        val sizeId: String,
        val selectableIdList: ArrayList<SelectedMealSet>,
        val dishId: String,
        val dishMenuVM: DishMenuViewModel,
    ) : OrderMealViewIntent

    /**
     * Identifies the existing entry only by id and carries a new selection list; unlike
     * AddMutableSetDish, no DishMenuViewModel is passed.
     */
    data class UpdateMutableSetDish(
        val id: String,
        val selectableIdList: ArrayList<SelectedMealSet>,
    ) : OrderMealViewIntent

    /**
     * All seven fields are required. count and multiple are separate Ints, so any combination of
     * them into a weight happens outside this type.
     */
    data class AddWeightDish(
        val sizeId: String,
        val flavorDetailIdList: ArrayList<String>,
        val count: Int,
        val multiple: Int,
        val dishId: String,
        val isNeedCacheWeight: Boolean,
        val dishMenuVM: DishMenuViewModel,
    ) : OrderMealViewIntent

    /**
     * Takes count and multiple as Ints, whereas UpdateWeightDishCount below takes its count as a
     * String that still has to be converted before numeric use.
     */
    data class EditWeightDishCount(val count: Int, val multiple: Int) : OrderMealViewIntent

    /**
     * 修改称重品数量、重量
     */
    data class UpdateWeightDishCount(val count: String) : OrderMealViewIntent

    /**
     * 普通菜品的数量修改
     */
    data class EditDishCount(val count: Int) : OrderMealViewIntent

    /**
     * 添加临时菜品
     */
    data class AddTempDish(
        val id: String?,
        val dishName: String,
        val categoryId: Int,
        val price: Int,
        val count: Int,
        val stallIdList: List<Int>,
        val unitId: Int,
    ) : OrderMealViewIntent

    /**
     * 加菜之前获取菜品详情
     */
    data class GetDishDetailBeforeAddDish(
        val dishId: String,
        val mainSizeId : String
    ) : OrderMealViewIntent

    /**
     * 获取菜品详情，用于校验电子券
     */
    data class GetDishDetailForVerifyCoupon(
        val sizeId : String?,
        val dishId : String,
        val groupType : Int,
        val couponList : List<CouponInfo> = mutableListOf()
    ) : OrderMealViewIntent

    /**
     * 增加数量
     */
    data class PlusDish(
        val count: Int = 1
    ) : OrderMealViewIntent

    /**
     * 减少数量
     */
    data class ReduceDish(
        val count: Int = 1
    ) : OrderMealViewIntent

    /**
     * 退菜
     */
    data class RefundDish(
        val isRefundDish : Boolean,
        val printFlag: Boolean,
        val count: Int?,
        val tableDishCountList: ArrayList<DishAllocationInfo>?,
        val remarkList: ArrayList<RemarkInfo>?,
        val inputRemark: String,
        val reduceStock : Boolean = false
    ) : OrderMealViewIntent

    /**
     * 单菜折扣
     */
    data class DiscountDish(
        val discountFlag: Boolean,
        val discountType: Int,
        val discountPrice: Long
    ) : OrderMealViewIntent

    /**
     * Carries the same three discount fields as DiscountDish plus a required reason. discountPrice
     * is a Long, so combining it with Int amounts such as AddTempDish.price needs toLong(), which
     * widens without loss.
     */
    data class WholeOrderDiscountDish(
        val discountFlag: Boolean,
        val discountType: Int,
        val discountPrice: Long,
        val reason: String,
    ) : OrderMealViewIntent

    data object TrialOverAllActivity : OrderMealViewIntent

    /**
     * 取消折扣
     */
    data object CancelDiscount : OrderMealViewIntent

    /**
     * 规格口味修改
     */
    data class EditSizeAndFlavor(
        val sizeId: String,
        val flavorDetailIdList: ArrayList<String>
    ) : OrderMealViewIntent

    /**
     * 配菜修改
     */
    data class EditSide(val sideList: ArrayList<DishSide>) : OrderMealViewIntent

    /**
     * 备注修改
     */
    data class EditRemark(
        val type: RemarkType,
        val remarkList: ArrayList<RemarkInfo>,
        val inputRemark: String
    ) : OrderMealViewIntent

    /**
     * 赠送
     */
    data class GiveDish(
        val count: Int,
        val giveFlag: Boolean,
        val coverFlag: Boolean,
        val remarkList: ArrayList<RemarkInfo>,
        val inputRemark: String
    ) : OrderMealViewIntent

    /**
     * The new price is a Long like the discount prices. Narrowing it back to Int with toInt()
     * would silently wrap values above 2147483647.
     */
    data class ModifyDishPrice(val price: Long) : OrderMealViewIntent

    /**
     * Carries one flag for the selected dish, while WholePack below has no payload at all.
     */
    data class PackDish(val pack: Boolean) : OrderMealViewIntent

    data object WholePack : OrderMealViewIntent

    data object SeparateDish : OrderMealViewIntent

    /**
     * deleteMust defaults to false, so DeleteDish() and DeleteDish(false) are equal and share a
     * hashCode.
     */
    data class DeleteDish(val deleteMust: Boolean = false) : OrderMealViewIntent

    //endregion 【单个菜品】

    //region 【方餐缓存】

    /**
     * 暂存订单
     */
    data object SaveTempOrder : OrderMealViewIntent

    /**
     * 获取缓存的方餐订单
     */
    data object GetTempOrder : OrderMealViewIntent

    /**
     * 从缓存的方餐订单中删除某一笔方餐订单
     */
    data class DeleteTempOrder(val orderId: String) : OrderMealViewIntent

    /**
     * Same shape as DeleteTempOrder, but data-class equals also compares the class, so
     * DeleteTempOrder("a") never equals PopTempOrder("a").
     */
    data class PopTempOrder(val orderId: String) : OrderMealViewIntent

    //endregion 【方餐缓存】

    //region 【称重菜品累积】

    data class UpdateAccumulateWeight(val value: BigDecimal) : OrderMealViewIntent

    //endregion 【称重菜品累积】

    //region 【批量操作】

    /**
     * 切换批量操作
     */
    data object ToggleBatchMode : OrderMealViewIntent

    /**
     * 修改批量操作的选中状态
     */
    data class ToggleBatchDishCheckState(val dish: OrderDishDetail) : OrderMealViewIntent

    data object ToggleAllBatchCheck : OrderMealViewIntent

    //endregion 【批量操作】

    data class HandleDishBarCodeScan(val key: String) : OrderMealViewIntent

    /**
     * All payment input travels inside one OrderPayParams object, so this intent's equality and
     * toString follow that class.
     */
    data class OrderPay(val orderPayParams: OrderPayParams) : OrderMealViewIntent

    /**
     * 搜索挂账客户
     */
    data class SearchCreditCustomer(val text: String) : OrderMealViewIntent

    /**
     * 搜索押金客户
     */
    data class SearchDepositCustomer(val text: String) : OrderMealViewIntent

    data class GetDepositDetail(val payId: String) : OrderMealViewIntent

    /**
     * 查询可退的押金类型
     */
    data object QueryRefundDepositTypeList : OrderMealViewIntent

    //region 【会员卡相关】

    data class SearchMember(val content: String, val isQuickPay: Boolean = false) : OrderMealViewIntent
    /**
     * Mirrors SearchMember with the same two fields and default; isQuickPay is false unless the
     * sender sets it.
     */
    data class SearchMemberChain(val content: String, val isQuickPay: Boolean = false) :
        OrderMealViewIntent

    /**
     * Both phone and membershipCardNo are required Strings with no defaults.
     */
    data class UpdateMemberAfterRecharge(val phone: String, val membershipCardNo: String) :
        OrderMealViewIntent

    /**
     * Wraps a MemberInfo, whereas MemberChainLogin below wraps a MemberChainInfo; both default
     * isQuickPay to false.
     */
    data class MemberLogin(val memberInfo: MemberInfo, val isQuickPay: Boolean = false) :
        OrderMealViewIntent

    data class MemberChainLogin(
        val memberChainInfo: MemberChainInfo,
        val isQuickPay: Boolean = false
    ) : OrderMealViewIntent

    data object MemberLogout : OrderMealViewIntent

    /**
     * 会员支付确认
     */
    data object MemberPayConfirm : OrderMealViewIntent

    /**
     * Carries both the list position and the MemberActivity itself; nothing here checks that they
     * refer to the same entry.
     */
    data class ToggleSelectMemberActivity(
        val index: Int,
        val memberActivity: MemberActivity
    ) : OrderMealViewIntent

    /**
     * points is a Double, so a value computed as 0.1 + 0.2 gives 0.30000000000000004 and does not
     * equal 0.3 under data-class equality.
     */
    data class UpdateMemberUsePoints(val points: Double) : OrderMealViewIntent

    /**
     * The recharge amount is a whole Int, unlike the Double used for points in
     * UpdateMemberUsePoints.
     */
    data class UpdateMemberRechargeAmount(val amount: Int) : OrderMealViewIntent

    data class UpdateOrderRemainAmountAfterMemberDiscount(val amount: Int) : OrderMealViewIntent

    /**
     * 刷新会员优惠券使用数量
     */
    data class UpdateMemberCouponUseCount(
        val position: Int?,
        val allData: List<MemberCoupon>,
        val queryType: CouponQueryType = CouponQueryType.query
    ) : OrderMealViewIntent

    /**
     * 显示会员支付弹窗
     * @param show 是否显示
     * @param directShowCoupon 是否直接显示优惠券
     */
    data class ShowMemberPayView(
        val show: Boolean,
        val directShowCoupon: Boolean = false
    ) : OrderMealViewIntent

    /**
     * auto defaults to false, so QueryMemberPointsInfo() equals QueryMemberPointsInfo(auto =
     * false).
     */
    data class QueryMemberPointsInfo(val auto: Boolean = false) : OrderMealViewIntent

    /**
     * 查询可用会员营销活动
     */
    data object QueryMemberActivities : OrderMealViewIntent

    data object MemberCouponUseConfirm : OrderMealViewIntent

    data object QueryMemberCoupon : OrderMealViewIntent

    /**
     * 取消会员积分
     */
    data object CancelMemberPoints : OrderMealViewIntent

    /**
     * Identifies the coupon by passing the whole MarketingCouponBean, so equality depends on that
     * bean's equals.
     */
    data class CancelMemberCoupon(val coupon: MarketingCouponBean) : OrderMealViewIntent

    //endregion 【会员卡相关】

    data object FetchMemberInfo : OrderMealViewIntent

    data class SwitchRightView(val state: OrderMealRightViewState) : OrderMealViewIntent

    /**
     * offsetX is a plain Int with no bounds enforced here.
     */
    data class SaveOperationDialogOffsetX(val offsetX: Int) : OrderMealViewIntent

    /**
     * 保存点菜状态
     */
    data class SaveOrderMealState(
        val isFullOrder: Boolean = false,
        val shopCarId: String? = null,
        val reversePayFlag: Boolean = false, // true：反结账
        val tableState: Int? = null,
        val offlineFlag: Boolean = false,
        val onFinished: () -> Unit = {}
    ) : OrderMealViewIntent

    data object RefreshInitDishesCount : OrderMealViewIntent

    data class UpdateDishSearchKey(val key: String) : OrderMealViewIntent

    data class ToggleMakeTicketFlag(val checked: Boolean) : OrderMealViewIntent

    data class ToggleCustomerTicketFlag(val checked: Boolean) : OrderMealViewIntent

    /**
     * exitFlag has no default, so every sender states it explicitly.
     */
    data class PlacePreOrder(val exitFlag: Boolean) : OrderMealViewIntent

    /**
     * 打印预结清单
     */
    data object PrintAdvanceStatements : OrderMealViewIntent

    /**
     * 重打厨打单
     */
    data object PrintMakeTicket : OrderMealViewIntent

    /**
     * 重打小票
     */
    data object PrintCustomerTicket : OrderMealViewIntent

    /**
     * 修改服务费开关
     */
    data class ToggleUseServiceFeeSetting(val use: Boolean) : OrderMealViewIntent

    data object FetchMustDishes : OrderMealViewIntent

    data object UrgeDish : OrderMealViewIntent

    data object MakeDish : OrderMealViewIntent

    data class WaitForCall(val waitFlag: Boolean) : OrderMealViewIntent

    data class RowDish(val rowFlag: Boolean) : OrderMealViewIntent

    data object CancelTable : OrderMealViewIntent

    data object LockTable : OrderMealViewIntent

    /**
     * Both flags are required, unlike RefundDish, where reduceStock defaults to false.
     */
    data class CancelOrderedTable(val printFlag: Boolean, val reduceStock: Boolean) : OrderMealViewIntent

    /**
     * Carries the target cart id and a count. The count is a plain Int, so zero or negative values
     * are not rejected here.
     */
    data class TurnDish(val turnInShopCarId: String, val count: Int) : OrderMealViewIntent

    data class ModifyTableCustomerCount(val count: Int) : OrderMealViewIntent

    /**
     * 切换必点菜确认的可用状态
     */
    data class ToggleMustDishConfirmEnabledState(
        val enabled: Boolean
    ) : OrderMealViewIntent

    data object ConfirmMustDished : OrderMealViewIntent

    /**
     * The allocation list is stored by reference, like the other ArrayList payloads here.
     */
    data class DishesAllocate(val allocationList: ArrayList<DishAllocationInfo>) : OrderMealViewIntent

    data class OpenTableSearchMember(val content: String) : OrderMealViewIntent

    data object ClearOpenTableMemberCache : OrderMealViewIntent

    /**
     * customerNum is a String rather than an Int like ModifyTableCustomerCount.count, and
     * memberPhone has a default, so it may be omitted.
     */
    data class ShareTable(val customerNum: String, val memberPhone: String = "") : OrderMealViewIntent

    data class SwitchOfflineMode(val offlineState: Boolean) : OrderMealViewIntent

    /**
     * onSuccess is required, unlike SaveOrderMealState's onFinished, which defaults to an empty
     * lambda. Because lambdas compare by reference, two instances built from separate lambda
     * expressions are normally not equal.
     */
    data class SyncLocalShopCar(val onSuccess: () -> Unit) : OrderMealViewIntent

    /**
     * Same shape as SyncLocalShopCar but a distinct type, so a `when` branch can treat the two
     * differently.
     */
    data class SyncLocalShopCarAndPay(val onSuccess: () -> Unit) : OrderMealViewIntent

    data object CheckOfflineStateAndSaveShopCar : OrderMealViewIntent

}
