/*
 * Converts sell-out, ordering and deposit menu lists into one list of MenuType categories for
 * display. Each converter copies a category's dishes into a new list. The ordering and deposit
 * converters put an "all" entry first, whose list gathers every dish in category order. The
 * ordering converter also passes each dish its matching sell-out details and may insert a
 * common-dish category at index 1. It always ends the list with a setting entry.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SellOutMenu
import com.talvilia.business.base.repository.Repository

/**
 * 菜单种类
 */
data class MenuType(
    val typeId: Int,
    val typeName: String,
    var dishInfoList: ArrayList<MenuDish>,
    var showAllChoose: Boolean = false,
    var showRedPoint: Boolean = false,
    var pointNumber: Int = 0
) {
    /**
     * The three negative ids mark the synthetic entries that the converters below build.
     */
    companion object {

        /**
         * 自定义菜单id 用于展示全部菜品
         */
        const val ORDER_MENU_TYPE_ALL = -1

        /**
         * 自定义菜单id 用于展示设置
         */
        const val ORDER_MENU_TYPE_SETTING = -2

        /**
         * 常用菜品Id
         */
        const val ORDER_MENU_TYPE_COMMON = -3

        /**
         * 将售罄菜单类型转成统一的菜单数据结构 MenuType
         */
        fun castToMenuType(list: ArrayList<SellOutMenu>): ArrayList<MenuType> {
            val result = ArrayList<MenuType>()
            list.forEach {
                // A new list is built so the MenuType does not share the source list, though the
                // dish objects themselves are shared.
                val menuDishList = ArrayList<MenuDish>().apply { addAll(it.dishInfoList) }
                val menuType = MenuType(it.categoryId, it.categoryName, menuDishList)
                result.add(menuType)
            }
            return result
        }

        /**
         * 将点餐类型转成统一的菜单数据结构 MenuType
         */
        fun orderCastToMenuType(
            list: ArrayList<OrderMenu>?,
            selloutList: List<SellOutDishDetail>
        ): ArrayList<MenuType> {
            val result = ArrayList<MenuType>()
            val allDish = ArrayList<MenuDish>()

            // The "all" entry is added while its list is still empty; the loop below fills it, so
            // it ends up holding every dish.
            val allType = MenuType(ORDER_MENU_TYPE_ALL, "全部", allDish)
            result.add(allType)

            list?.forEach {
                val menuDishList = ArrayList<MenuDish>().apply { addAll(it.cateDishList) }
                val menuType = MenuType(it.categoryId, it.categoryName, menuDishList)
                result.add(menuType)

                it.cateDishList.forEach { menuDish ->
                    val sellouts = selloutList.filter { detail -> detail.dishId == menuDish.dishId }
                    // Every detail whose dishId matches is passed, so the list may be empty or
                    // hold several entries.
                    menuDish.applyAttr(sellouts)
                }

                allDish.addAll(it.cateDishList)
            }

//            是否启用常用菜品
            val commonDishSetting = Repository.syjSettings?.commonDishSetting
            // The feature is on only when the setting is non-null, non-empty and not "0"; for
            // example, "1" turns it on.
            if (!commonDishSetting.isNullOrEmpty() && commonDishSetting != "0") {

                val commonDishIdList = Repository.getCommonDishId()
                val commonDish = ArrayList<MenuDish>()
                if (commonDishIdList.isNotEmpty()) {
//                    按常用菜品id的顺序，在全部菜品中找出第一个id相同的菜品
                    commonDishIdList.forEach { id ->
                        val dis = allDish.firstOrNull { it.dishId == id }
                        if (dis != null) {
                            commonDish.add(dis)
                        }
                    }
                }
//            添加常用菜品类型
                val commonType = MenuType(ORDER_MENU_TYPE_COMMON, "常用菜品", commonDish)
                // Index 1 places it right after "all"; it is added even when it holds no dishes.
                result.add(1, commonType)
            }
//            添加设置类型
            val last = MenuType(ORDER_MENU_TYPE_SETTING, "设置展示规则", ArrayList())
            // The setting entry carries an empty dish list and always comes last.
            result.add(last)

            return result
        }

        /**
         * 将寄存类型转成统一的菜单数据结构 MenuType
         */
        fun depositToMenuType(list: ArrayList<DepositMenu>?): ArrayList<MenuType> {
            val result = ArrayList<MenuType>()
            val allDish = ArrayList<MenuDish>()

            // Unlike the ordering converter, this one adds no sell-out details, common entry or
            // setting entry.
            val allType = MenuType(ORDER_MENU_TYPE_ALL, "全部", allDish)
            result.add(allType)

            list?.forEach {
                val menuDishList = ArrayList<MenuDish>().apply { addAll(it.cateDishList) }
                val menuType = MenuType(it.categoryId, it.categoryName, menuDishList)
                result.add(menuType)
                allDish.addAll(it.cateDishList)
            }
            return result
        }
    }

    /**
     * 只有id相同，则为相同对象
     */
    override fun equals(other: Any?): Boolean {
        // Two entries with the same typeId compare equal even if their names or dishes differ.
        return typeId == (other as MenuType).typeId
    }


}
