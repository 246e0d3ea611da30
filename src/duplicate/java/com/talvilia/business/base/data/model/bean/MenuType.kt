/*
 * Builds menu categories (MenuType) from sell-out, order and deposit menu lists for
 * category-and-dish display. The order and deposit converters put a synthetic "all" category with
 * id ORDER_MENU_TYPE_ALL first, and its dish list collects every category's dishes in input order.
 * The order converter and addSellOutInfo hand each dish its matching sell-out details through
 * applyAttr, which changes the dish objects in place.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SellOutMenu

data class MenuType(
    val typeId: Int,
    val typeName: String,
    var dishInfoList: ArrayList<MenuDish> = arrayListOf(),
    var showAllChoose: Boolean = false,
    var showRedPoint: Boolean = false,
    var pointNumber: Int = 0,
    var selected: Boolean = false,
) {
    /**
     * Equality looks only at typeId, so two categories with the same id but different names or
     * dishes compare equal; null or a non-MenuType gives false.
     */
    override fun equals(other: Any?): Boolean {
        return typeId == (other as? MenuType)?.typeId
    }

    // selected 不参与计算
    override fun hashCode(): Int {
        var result = typeId
        result = 31 * result + typeName.hashCode()
        result = 31 * result + dishInfoList.hashCode()
        result = 31 * result + showAllChoose.hashCode()
        result = 31 * result + showRedPoint.hashCode()
        result = 31 * result + pointNumber
        return result
    }

    companion object {
        const val ORDER_MENU_TYPE_ALL = -1
        const val ORDER_MENU_TYPE_SETTING = -2
        const val ORDER_MENU_TYPE_COMMON = -3

        fun castToMenuType(list: ArrayList<SellOutMenu>): ArrayList<MenuType> {
            val menuTypeList = arrayListOf<MenuType>()
            list.forEach { menu ->
                val menuDishList = arrayListOf<MenuDish>()
                // Copying into a new list lets this category's list change without changing
                // menu.dishInfoList, though the dish objects themselves are shared.
                menuDishList.addAll(menu.dishInfoList)
                menuTypeList.add(
                    MenuType(
                        typeId = menu.categoryId,
                        typeName = menu.categoryName,
                        dishInfoList = menuDishList,
                    )
                )
            }
            return menuTypeList
        }

        /**
         * 将 OrderMenu 列表转化为 MenuType 类型，并在每个 MenuDish 上打上沽清信息的标记
         */
        fun orderCastToMenuType(
            list: ArrayList<OrderMenu>?,
            selloutList: List<SellOutDishDetail>,
        ): ArrayList<MenuType> {
            val menuTypeList = arrayListOf<MenuType>()
            val allDish = arrayListOf<MenuDish>()
            // allDish is filled during the loop, so the "all" entry is complete only on return;
            // for input categories of 3 and 2 dishes the result has 3 entries, the first holding
            // all 5 dishes.
            val allType = MenuType(
                typeId = ORDER_MENU_TYPE_ALL,
                typeName = "全部",
                dishInfoList = allDish,
            )
            menuTypeList.add(allType)
            // A null list yields just the "all" category with no dishes.
            list?.forEach { menu ->
                val menuDishList = arrayListOf<MenuDish>()
                menuDishList.addAll(menu.cateDishList)
                menuTypeList.add(
                    MenuType(
                        typeId = menu.categoryId,
                        typeName = menu.categoryName,
                        dishInfoList = menuDishList,
                    )
                )
                // These dish objects are the same ones held by the new category and by allDish, so
                // the sell-out marks show in both; a dish with no matching detail still gets an
                // empty list.
                menu.cateDishList.forEach { menuDish ->
                    val selloutDetails = selloutList.filter { it.dishId == menuDish.dishId }
                    menuDish.applyAttr(selloutDetails)
                }
                allDish.addAll(menu.cateDishList)
            }
            return menuTypeList
        }

        /**
         * Marks the dishes in place and returns the same list, so the call can be chained.
         */
        fun List<MenuType>.addSellOutInfo(selloutList: List<SellOutDishDetail>): List<MenuType> {
            forEach { menuType ->
                menuType.dishInfoList.forEach { menuDish ->
                    val selloutDetails = selloutList.filter { it.dishId == menuDish.dishId }
                    menuDish.applyAttr(selloutDetails)
                }
            }
            return this
        }

        /**
         * 将 DepositMenu 列表转化为 MenuType 类型
         */
        fun depositToMenuType(list: ArrayList<DepositMenu>?): ArrayList<MenuType> {
            val menuTypeList = arrayListOf<MenuType>()
            val allDish = arrayListOf<MenuDish>()
            val allType = MenuType(
                typeId = ORDER_MENU_TYPE_ALL,
                typeName = "全部",
                dishInfoList = allDish,
            )
            menuTypeList.add(allType)
            list?.forEach { menu ->
                val menuDishList = arrayListOf<MenuDish>()
                menuDishList.addAll(menu.cateDishList)
                menuTypeList.add(
                    MenuType(
                        typeId = menu.categoryId,
                        typeName = menu.categoryName,
                        dishInfoList = menuDishList,
                    )
                )
                // Same layout as the order converter, but no sell-out details are applied.
                allDish.addAll(menu.cateDishList)
            }
            return menuTypeList
        }
    }
}
