/*
 * Turns a print category and a type code into a new print menu object. Three private tables map
 * PrintTaskManager type codes to menu classes, one each for kitchen, cash and label printing.
 * getMenu picks the table from the category and creates the class by reflection. An unknown
 * category, a type missing from its table, or a failed construction all give a placeholder menu
 * instead of an error. The tables are fixed once built, so calls share no changing state and need
 * no set order.
 */
package com.talvilia.business.base.print.template

import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.print.template.menu.impl.cash.GKMenu
import com.talvilia.business.base.print.template.menu.impl.cash.JZMenu
import com.talvilia.business.base.print.template.menu.impl.cash.TKMenu
import com.talvilia.business.base.print.template.menu.impl.cash.YJMenu
import com.talvilia.business.base.print.template.menu.impl.chef.CCMenu
import com.talvilia.business.base.print.template.menu.impl.chef.QCMenu
import com.talvilia.business.base.print.template.menu.impl.chef.TCMenu
import com.talvilia.business.base.print.template.menu.impl.chef.WMCCMenu
import com.talvilia.business.base.print.template.menu.impl.chef.WMChefMenu
import com.talvilia.business.base.print.template.menu.impl.chef.WMTCMenu
import com.talvilia.business.base.print.template.menu.impl.chef.ZCMenu
import com.talvilia.business.base.print.template.menu.impl.chef.ZTMenu
import com.talvilia.business.base.print.template.menu.impl.chef.ZZMenu
import com.talvilia.business.base.print.template.menu.impl.chef.ZiTiMenu
import com.talvilia.business.base.print.template.menu.impl.tag.TagMenu
import com.talvilia.business.base.print.template.menu.impl.tag.WmTagMenu

object MenuManager {
    /**
     * Kitchen type codes mapped to menu classes; getMenu builds a new instance on every hit.
     */
    private val chefMenu: Map<Int, Class<out IPrintMenu>> = mapOf(
        PrintTaskManager.TYPE_PRINT_KITCHEN_WHOLE to ZZMenu::class.java,//整单
        PrintTaskManager.TYPE_PRINT_KITCHEN_REFUND to TCMenu::class.java,//退菜
        PrintTaskManager.TYPE_PRINT_KITCHEN_URGE to CCMenu::class.java,//催菜
        PrintTaskManager.TYPE_PRINT_KITCHEN_SERVER to QCMenu::class.java,//起菜
        PrintTaskManager.TYPE_PRINT_KITCHEN_CHANGE_DISH to ZCMenu::class.java,//转菜
        PrintTaskManager.TYPE_PRINT_KITCHEN_CHANGE_TABLE to ZTMenu::class.java,//转台
        PrintTaskManager.TYPE_PRINT_KITCHEN_WAIMAI to WMChefMenu::class.java,//外卖 厨打
        PrintTaskManager.TYPE_PRINT_KITCHEN_WAIMAI_UGRGE to WMCCMenu::class.java,//外卖催菜
        PrintTaskManager.TYPE_PRINT_KITCHEN_WAIMAI_REFUND to WMTCMenu::class.java,//外卖 退菜
        PrintTaskManager.TYPE_PRINT_KITCHEN_TAKEOUT to ZiTiMenu::class.java,//自提
    )

    private val cashMenu: Map<Int, Class<out IPrintMenu>> = mapOf(
        PrintTaskManager.TYPE_PRINT_CASH_CUSTOM to GKMenu::class.java,//顾客单
        PrintTaskManager.TYPE_PRINT_CASH_CHECK to JZMenu::class.java,//结账单
        PrintTaskManager.TYPE_PRINT_CASH_REFUND to TKMenu::class.java,//退款单
        PrintTaskManager.TYPE_PRINT_CASH_PRE_CHECK to YJMenu::class.java,//预结单
    )

    private val tagMenu: Map<Int, Class<out IPrintMenu>> = mapOf(
        PrintTaskManager.TYPE_TAG to TagMenu::class.java,
        PrintTaskManager.TYPE_TAG_WAIMAI to WmTagMenu::class.java
    )

    /**
     * Declared as a getter, so each access creates a new anonymous menu that reports UN_USE under
     * the CASH category.
     */
    private val DEFAULT: IPrintMenu
        get() = object : IPrintMenu {
            override fun getMenuType(): MenuType = MenuType.UN_USE
            override fun getMenuCategory(): MenuCategory = MenuCategory.CASH
        }

    /**
     * Only the table chosen by category is searched. For example, category TYPE_PRINT_CASH with
     * type TYPE_PRINT_CASH_CHECK gives a new JZMenu. The same type passed with TYPE_PRINT_KITCHEN
     * is looked up only in chefMenu, and gives the placeholder if it is absent there.
     */
    fun getMenu(category: Int, type: Int): IPrintMenu {
        return try {
            when(category){
                PrintTaskManager.TYPE_PRINT_KITCHEN ->{
                    // A type missing from the table makes !! throw, and newInstance needs an
                    // accessible no-argument constructor; either failure ends in the catch below.
                    chefMenu[type]!!.newInstance()
                }
                PrintTaskManager.TYPE_PRINT_CASH ->{
                    cashMenu[type]!!.newInstance()
                }
                PrintTaskManager.TYPE_PRINT_LABEL ->{
                    tagMenu[type]!!.newInstance()
                }
                else ->{
                    // Categories other than kitchen, cash and label fall through to the placeholder.
                    DEFAULT
                }
            }
        } catch (e: Exception) {
            // Errors are only printed, so the caller still gets a usable placeholder rather than
            // an exception.
            e.printStackTrace()
            DEFAULT
        }
    }
}
