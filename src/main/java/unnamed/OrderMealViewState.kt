/*
 * Holds the whole order-meal screen state as one UiState value: table and order flags, the menu
 * and cart, dish selection and batch-edit state, dialog states, sale activities, trial-calculation
 * and member data, and permission flags. Two helpers read the cart: one reports whether any dish
 * is still unordered, the other always returns a non-null cart copy.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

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
import com.talvilia.localservice.ShopCarUtil

import java.math.BigDecimal

/**
 * A copy() of this data class passes the current property objects along, so the offLineState
 * holder, authPermissionMap and the list fields are shared between the copy and the source. The
 * offLineState default reads ShopCarUtil only when the state is built without that argument, and a
 * later change of mode does not update it.
 */
data class OrderMealViewState(
    var isSettlementCancelState: Boolean = false,//标记反结账状态
    var isFullOrder: Boolean = false, //是否是整台点餐
    var shopCarId: String? = null, //购物车ID
    var tableState: Int? = null, //当前桌台状态码
    var combineFullOrderData: CombineFullOrderDataBean = CombineFullOrderDataBean(),

    var rightViewState: OrderMealRightViewState = OrderMealRightViewState.AddDish, //右侧界面状态

    val operationDialogOffsetX: Int = 0,

    var menuDishList: List<MenuDish> = arrayListOf(),

    var shoppingCar: ShoppingCar? = null,
    var forceInitCount: Boolean = false,//是否强制初始化计数器

    var shoppingCarDishSelectedIndex: Pair<Int, Int?>? = null, // 属性对应菜品详情的索引
    var currentSelectDish: OrderDishDetail? = null, //当前加菜界面选择的菜品
    var sortedShoppingCarDishList: ArrayList<OrderDishDetail> = arrayListOf(),

    var accumulateWeight: BigDecimal = BigDecimal("0"),

    var currentSelectParentDish: OrderDishDetail? = null,

    var currentSelectDishDetail: DishDetailBean? = null,

    var batchState: Boolean = false,
    var batchSelectedDishList: ArrayList<OrderDishDetail> = arrayListOf(),
    var batchAllSelectState: Boolean = false,

    var tempHelpListRefresh: Boolean = false,

    var dialogState: OrderMealDialogState = OrderMealDialogState.Dismiss,
    var overlayDialogState: OrderMealOverlayDialogState? = null,

    var activities: List<SaleActivity> = arrayListOf(),
    var autoSelectActivityFinished: Boolean = false, // 是否执行结束活动设置
    var currentSelectedActivityId: String? = null, //存储当前选择的活动Id

    var containsOverAllActivity: Boolean = false, //是否包含全店性活动
    var trialOverallInfo: TrialOverallInfo? = null,  //试算信息
    var combineMemberInfo: CombineMemberDataBean? = null,
    var showMemberPayView: Pair<Boolean, Boolean> = Pair(
        first = false,
        second = false,
    ),
    var vipFlag: Boolean = false, // 会员是否显示

    var openTableSearchMemberResultList: ArrayList<MemberInfo>? = null, //开台-会员搜索结果列表
    var tempOrderCount: Int = 0,
    var wholePackFlag: Boolean = false,

    val authPermissionMap: HashMap<Int, Boolean> = hashMapOf(),
    internal var offLineState: MutableState<Boolean> = mutableStateOf(
        value = ShopCarUtil.checkLocalDataMode() && !ShopCarUtil.forceSwitchOnline,
    )
) : UiState {

    // 购物车中是否有未下单的菜品
    fun checkHasUnOrderedDish(): Boolean {
        // A null cart, a null dish list and an empty dish list all give false. Otherwise the
        // result is true as soon as one dish has alreadyOrderFlag false: with flags [true, false]
        // it is true, and with [true] it is false.
        return shoppingCar?.dishList.takeIf { !it.isNullOrEmpty() }?.any { !it.alreadyOrderFlag } ?: false
    }

    val copyShopCar: ShoppingCar
        get() {
            // When no cart is held, this returns a new empty ShoppingCar instead of null.
            return shoppingCar?.deepCopy() ?: ShoppingCar()
        }
}
