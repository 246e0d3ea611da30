/*
 * Holds the dish menu screen's state: the order's menus, a barcode map, the shown menu types, the
 * selected type index, sell-out dishes and a search key. Compose MutableState fields let the UI
 * observe changes. getSearchDishList derives search results from menuTypeList and dishSearchKey.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.MenuType
import com.talvilia.business.base.data.model.bean.orderMeal.DishSizeBarcode
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail

data class DishMenuViewState(

    // 当前订单对应的菜单 ，以及已选菜品的数量
    var originalOrderMenuList: ArrayList<OrderMenu> = ArrayList(),

    val barcodeMap: HashMap<String, DishSizeBarcode> = HashMap(),

    // 显示的菜单类型
    var menuTypeList: List<MenuType> = ArrayList(),

    // 选中的菜单类型index
    var selectedTypeIndex: MutableState<Int> = mutableStateOf(0),

    var helpListRefresh: Boolean = false, // 每次修改需要修改这个变量值，才能刷新加料列表

    //数量计数池是否准备完成
    var hasInitCount: MutableState<Boolean> = mutableStateOf<Boolean>(false),



    var sellOutList:List<SellOutDishDetail> = ArrayList(),

    var dishSearchKey: String = ""

) : UiState {

    /**
     * Returns null for an empty key, so callers can tell "no search" from "no matches".
     */
    fun  getSearchDishList():List<MenuDish>?{
        //偷懒了 直接for循环遍历
        if (dishSearchKey.isNullOrEmpty()){
            return null
        }
        //取出所有普通菜品
        var dishSet: MutableSet<MenuDish> = mutableSetOf()
        for (bean in menuTypeList){
            // Types with id -1, -2 or -3 are skipped. A dish matches on a substring of its name,
            // shortcut code or pinyin, but a barcode must equal the whole key.
            dishSet.addAll(bean.dishInfoList.filter { dish ->
                bean.typeId!=-1
                        &&bean.typeId!=-2
                        &&bean.typeId!=-3
                        && (dish.dishName.contains(dishSearchKey)||dish.shortcutCode.contains(dishSearchKey)
                        || dish.pinYin?.contains(dishSearchKey)==true
                        || dish.barcodeList?.map {  it.barcode }?.contains(dishSearchKey)==true)
            })
        }

        // A dish listed under several types appears once. mutableSetOf keeps insertion order, so
        // results follow the menu type order.
        return dishSet.toList()
    }
}
