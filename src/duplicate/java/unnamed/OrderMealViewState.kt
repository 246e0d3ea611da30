/*
 * Holds the complete display state of the dish-ordering screen as one value that implements
 * UiState. It covers the current cart and its sorted display list, the selected dish or set-meal
 * item and its detail, batch-selection state, sale activities and the discount trial result,
 * member data and member-payment view flags, and which right-hand view and dialog are shown. Most
 * fields are var, so the state can be changed in place as well as replaced.
 */
package unnamed

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TrialOverallInfo
import com.talvilia.business.ordermeal.data.CombineFullOrderDataBean
import com.talvilia.business.ordermeal.data.CombineMemberDataBean
import java.math.BigDecimal

/**
 * Every parameter has a default, so OrderMealViewState() is an empty state: no cart, AddDish on
 * the right, dialog Dismiss, zero weight and empty lists. As a data class, copy() is shallow: a
 * copy shares the same menuDishList, sortedShoppingCarDishList and batchSelectedDishList objects,
 * so editing one of these lists in place also changes the original. equals compares every
 * constructor field, including list contents. operationDialogOffsetX is the only val.
 */
data class OrderMealViewState(
    var isSettlementCancelState: Boolean = false,
    var isFullOrder: Boolean = false,
    var shopCarId: String? = null, //当前订单ID
    var tableState: Int? = null, //当前桌台消费状态
    var combineFullOrderData: CombineFullOrderDataBean = CombineFullOrderDataBean(),  //全单联营base数据
    var rightViewState: OrderMealRightViewState = OrderMealRightViewState.AddDish, //右边视图显示状态
    val operationDialogOffsetX: Int = 0,

    var menuDishList: MutableList<MenuDish> = mutableListOf(), //当前类别菜品列表
    var shoppingCar: ShoppingCar? = null, //当前订单
    var forceInitCount: Boolean = false,
    var shoppingCarDishSelectedIndex: Pair<Int, Int>? = null,
    var currentSelectDish: OrderDishDetail? = null,  //当前选中订单的菜品
    var sortedShoppingCarDishList: ArrayList<OrderDishDetail> = arrayListOf(), //订单显示列表
    var accumulateWeight: BigDecimal = BigDecimal("0"),   //订单菜品总重量
    var currentSelectParentDish: OrderDishDetail? = null,  //当前选中套餐菜品
    var currentSelectDishDetail: DishDetailBean? = null,  //当前选中套餐菜品详情
    var batchState: Boolean = false, //菜品批量操作状态
    var batchSelectedDishList: ArrayList<OrderDishDetail> = arrayListOf(), //批量选中的菜品列表
    var batchAllSelectState: Boolean = false, //批量菜品全选状态
    var tempHelpListRefresh: Boolean = false,
    var dialogState: OrderMealDialogState = OrderMealDialogState.Dismiss,
    var activities: List<SaleActivity> = mutableListOf(),  //营销活动
    var autoSelectActivityFinished: Boolean = false,   //自动营销活动选择
    var currentSelectedActivityId: String? = null, //已选中的活动ID
    var containsOverAllActivity: Boolean = false,
    var trialOverallInfo: TrialOverallInfo? = null,  //订单优惠价格明细
    var combineMemberInfo: CombineMemberDataBean? = null,  //会员信息
    var showMemberPayView: Pair<Boolean, Boolean> = Pair(false,false), //会员支付选择弹窗 false:展示助记符列表，true：展示键盘（输入密码）操作栏
    var vipFlag: Boolean = false,  //确定不确定会员
    var openTableSearchMemberResultList:ArrayList<MemberInfo>? = null,
   var tempOrderCount: Int = 0, //暂存订单数量
    var wholePackFlag: Boolean = false  //标识 是否显示 整份打包
) : UiState
