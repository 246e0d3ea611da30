/*
 * Converts sell-out, order and deposit menu data into MenuType category lists and attaches
 * sell-out and inventory details to their dishes. Each converter copies a category's dishes into a
 * new list but keeps the same MenuDish objects, so a change to one dish shows in every list that
 * holds it. The order and deposit converters put a "全部" entry first that gathers every dish. Only
 * the order converter also appends a settings entry last.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.data.model.bean.inventory.InventoryDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SellOutMenu

data class MenuType(
    val typeId: Int,
    val typeName: String,
    var dishInfoList: ArrayList<MenuDish> = arrayListOf(),
    var showAllChoose: Boolean = false,
    //true时显示红色圆点
    var showRedPoint: Boolean = false,
    var pointNumber: Int = 0,
    var selected: Boolean = false
) {

    /**
     * Equality compares only typeId, so two categories with the same id are equal even if names or
     * dishes differ. A non-MenuType argument or null gives false.
     */
    override fun equals(other: Any?): Boolean = typeId == (other as? MenuType)?.typeId

    companion object {

        /**
         * Negative ids mark the entries these converters create themselves: -1 is the 全部 entry and
         * -2 is the display-settings entry.
         */
        const val ORDER_MENU_TYPE_ALL = -1//全部
        const val ORDER_MENU_TYPE_SETTING = -2//展示设置
        const val ORDER_MENU_TYPE_COMMON = -3//常用

        fun castToMenuType(list: ArrayList<SellOutMenu>): ArrayList<MenuType> {
            val result: ArrayList<MenuType> = arrayListOf()

            list?.forEach { sellOutMenu ->
                var menuDishList = arrayListOf<MenuDish>()
                // Copies the dish references into a new list, so adding or removing dishes in the
                // result leaves the source category unchanged.
                menuDishList.addAll(sellOutMenu.dishInfoList)
                val menuType = MenuType(
                    typeId = sellOutMenu.categoryId,
                    typeName = sellOutMenu.categoryName,
                    dishInfoList = menuDishList
                )
                result.add(menuType)
            }

            return result
        }

        /**
         * 点餐菜单转换
         * 菜单等于 【全部（-1）】 【所有分类项】 【设置展示选项（-2）】
         * 添加售罄信息
         * 添加库存信息（设置库存）
         */
        fun orderCastToMenuType(list: ArrayList<OrderMenu>?, selloutList: List<SellOutDishDetail>, inventoryList: List<InventoryDishDetail> = emptyList()): ArrayList<MenuType> {
            val result: ArrayList<MenuType> = arrayListOf()
            var allDish = arrayListOf<MenuDish>()
            // allDish is filled inside the loop below, so this entry ends up with every dish. For
            // example, categories of 3 and 2 dishes give 5 here.
            val allType = MenuType(typeId = ORDER_MENU_TYPE_ALL, typeName = "全部", dishInfoList = allDish)
            result.add(allType)

            list?.forEach { orderMenu ->
                //                将数据结构修改为sellOut列表中的数据结构
                var menuDishList = arrayListOf<MenuDish>()
                menuDishList.addAll(orderMenu.cateDishList)
                val menuType = MenuType(
                    typeId = orderMenu.categoryId,
                    typeName = orderMenu.categoryName,
                    dishInfoList = menuDishList
                )
                result.add(menuType)
//                添加售罄信息
                orderMenu.cateDishList.forEach { menuDish ->
                    val selloutInfo = selloutList.filter { selloutDish ->
                        selloutDish.dishId == menuDish.dishId
                    }
                    // filter keeps every record that matches, so a dish can receive zero, one or
                    // several sell-out records, and an empty list is still passed on.
                    menuDish.applyAttr(selloutInfo)
//                    添加库存信息
                    val inventoryInfo = inventoryList.filter { inventoryDish ->
                        inventoryDish.dishId == menuDish.dishId
                    }
                    menuDish.applyAttrInventory(inventoryInfo)
                }
                // These are the same dish objects as in menuDishList, so the 全部 entry and the
                // category share each dish's sell-out and inventory state.
                allDish.addAll(orderMenu.cateDishList)
            }

            val last = MenuType(typeId = ORDER_MENU_TYPE_SETTING, typeName = "设置展示规则")
            // Two source categories give [全部, cat1, cat2, 设置展示规则]. A null list still gives 全部 and
            // the settings entry, both with no dishes.
            result.add(last)
            return result
        }

        /**
         * 添加售罄信息
         */
        fun List<MenuType>.addSellOutInfo(selloutList: List<SellOutDishDetail>): List<MenuType> {
            // A dish listed in more than one entry, such as a category and 全部, is matched and
            // updated once for each listing.
            this.forEach { menuType ->
                menuType.dishInfoList.forEach { menuDish ->
                    val selloutInfo = selloutList.filter { selloutDish ->
                        selloutDish.dishId == menuDish.dishId
                    }
                    menuDish.applyAttr(selloutInfo)
                }
            }
            // Returns the receiver itself, so calls can be chained, as in
            // list.addSellOutInfo(s).addInventory(i).
            return this
        }

        /**
         * 添加库存相关信息
         */
        fun List<MenuType>.addInventory(inventoryList: List<InventoryDishDetail>): List<MenuType> {
            this.forEach { menuType ->
                menuType.dishInfoList.forEach { menuDish ->
                    val inventoryInfo = inventoryList.filter { inventoryDish ->
                        inventoryDish.dishId == menuDish.dishId
                    }
                    menuDish.applyAttrInventory(inventoryInfo)
                }
            }
            return this
        }


        fun depositToMenuType(list: ArrayList<DepositMenu>?): ArrayList<MenuType> {
            val result: ArrayList<MenuType> = arrayListOf()

            var allDish = arrayListOf<MenuDish>()
            // Uses the same -1 id as ORDER_MENU_TYPE_ALL, but no settings entry is added at the
            // end.
            val allType = MenuType(typeId = -1, typeName = "全部", dishInfoList = allDish)
            result.add(allType)

            list?.forEach { depositMenu ->
                var menuDishList = arrayListOf<MenuDish>()
                menuDishList.addAll(depositMenu.cateDishList)
                val menuType = MenuType(
                    typeId = depositMenu.categoryId,
                    typeName = depositMenu.categoryName,
                    dishInfoList = menuDishList
                )
                result.add(menuType)
                allDish.addAll(depositMenu.cateDishList)
            }

            return result
        }
    }
    /**
     * Starts from typeId and folds in each further field with factor 31. selected is left out, so
     * toggling it keeps the hash the same.
     */
    override fun hashCode(): Int {
        var result = typeId
        result = 31 * result + typeName.hashCode()
        result = 31 * result + dishInfoList.hashCode()
        result = 31 * result + showAllChoose.hashCode()
        result = 31 * result + showRedPoint.hashCode()
        result = 31 * result + pointNumber
        return result
    }
}
