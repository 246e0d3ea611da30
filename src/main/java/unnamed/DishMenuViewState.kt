/*
 * Holds the state of a dish menu screen: order menus, a barcode map, menu types with their dishes,
 * sold-out and inventory lists, and Compose states for the selected type, count initialization and
 * offline flag. searchDishList is computed anew on each read from dishSearchKey, selectedTypeIndex
 * and menuTypeList, so set the key and index before reading it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.MenuType
import com.talvilia.business.base.data.model.bean.inventory.InventoryDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.DishSizeBarcode
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

data class DishMenuViewState(
    var originalOrderMenuList: ArrayList<OrderMenu> = ArrayList(),
    val barcodeMap: HashMap<String, DishSizeBarcode> = hashMapOf(),
    var menuTypeList: List<MenuType> = mutableListOf(),
    var selectedTypeIndex: MutableState<Int> = mutableStateOf(0),
    var helpListRefresh: Boolean = false,
    var hasInitCount: MutableState<Boolean> = mutableStateOf(false),
    var sellOutList: List<SellOutDishDetail> = mutableListOf(),
    var inventoryList: List<InventoryDishDetail> = mutableListOf(),
    var menuTypeRowCount: Int = 1,
    //菜品搜索关键字,为空时不进行搜索
    var dishSearchKey: String = "",
    internal var offLineState: MutableState<Boolean> = mutableStateOf(true)
) : UiState {

    /**
     * 搜索菜品
     * 按照菜品名称、简码、拼音和条码来搜索菜品,用户当前所在的菜品类别为"全部"时,从全部分类中搜索
     * 当前所在菜品类别不为"全部"时,仅从当前类别中搜索
     */
    val searchDishList: List<MenuDish>?
        get() {
            var set: LinkedHashSet<MenuDish> = linkedSetOf()
            // An empty key gives null rather than an empty list, so callers can tell "no search"
            // from "no matches".
            if (dishSearchKey.isEmpty()) return null
            // Index 0 is taken as the all-types entry, so every type's dishes are scanned.
            if (selectedTypeIndex.value == 0) {
                menuTypeList.forEach { menuType ->
                    menuType.dishInfoList.filter {
                        // The predicate tests only the type id, never the dish, so a type with id
                        // -1, -2 or -3 contributes no dishes and any other type passes all of
                        // them.
                        menuType.typeId != -1 && menuType.typeId != -2 && menuType.typeId != -3
                    }.forEach {
                        // Name, shortcut code and pinyin match by case-sensitive substring, but a
                        // barcode must equal the key exactly; a null pinyin or barcode list never
                        // matches.
                        if (it.dishName.contains(dishSearchKey) ||
                            it.shortcutCode.contains(dishSearchKey) ||
                            it.pinYin?.contains(dishSearchKey) == true ||
                            it.barcodeList?.map { it.barcode }?.contains(dishSearchKey) == true
                        ) {
                            // The LinkedHashSet drops a dish found under several types and keeps
                            // first-seen order.
                            set.add(it)
                        }
                    }
                }
            } else {
                // selectedTypeIndex must lie within menuTypeList or this throws.
                val menuType = menuTypeList[selectedTypeIndex.value]
                menuType.dishInfoList.filter {
                    menuType.typeId != -1 && menuType.typeId != -2 && menuType.typeId != -3
                }.forEach {
                    if (it.dishName.contains(dishSearchKey) ||
                        it.shortcutCode.contains(dishSearchKey) ||
                        it.pinYin?.contains(dishSearchKey) == true ||
                        it.barcodeList?.map { it.barcode }?.contains(dishSearchKey) == true
                    ) {
                        set.add(it)
                    }
                }
            }
            return set.toList()
        }
}
