package unnamed

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.orderMeal.MarketingCouponBean

/**
 * 点餐模块的 Intent 定义
 * 定义用户操作和状态转换的意图
 */
sealed interface OrderMealViewIntent : UiIntent {

    // ========== 购物车相关 Intent ==========

    /**
     * 获取购物车数据
     */
    data object FetchShoppingCar : OrderMealViewIntent

    /**
     * 获取可用活动
     */
    data object FetchAvailableActivities : OrderMealViewIntent

    /**
     * 更新操作栏排序
     */
    data object UpdateOperationBarSort : OrderMealViewIntent

    /**
     * 关闭弹窗
     */
    data object DismissDialog : OrderMealViewIntent

    /**
     * 清除活动
     */
    data object ClearActivity : OrderMealViewIntent

    /**
     * 取消整单免单
     */
    data object CancelOrderFree : OrderMealViewIntent

    /**
     * 查询会员优惠券
     */
    data object QueryMemberCoupon : OrderMealViewIntent

    /**
     * 取消会员积分抵扣
     */
    data object CancelMemberPoints : OrderMealViewIntent

    /**
     * 取消使用会员优惠券
     */
    data class CancelMemberCoupon(val coupon: MarketingCouponBean) : OrderMealViewIntent

    /**
     * 获取会员信息
     */
    data object FetchMemberInfo : OrderMealViewIntent

    /**
     * 切换右侧视图
     */
    data class SwitchRightView(val state: OrderMealRightViewState) : OrderMealViewIntent

    /**
     * 保存操作弹窗的横向偏移
     */
    data class SaveOperationDialogOffsetX(val offsetX: Int) : OrderMealViewIntent

    /**
     * 保存点餐页面状态
     */
    data class SaveOrderMealState(
        val isFullOrder: Boolean = false,
        val shopCarId: String? = null,
        val reversePayFlag: Boolean = false,
        val tableState: Int? = null
    ) : OrderMealViewIntent

    /**
     * 刷新初始菜品数量
     */
    data object RefreshInitDishesCount : OrderMealViewIntent
}
