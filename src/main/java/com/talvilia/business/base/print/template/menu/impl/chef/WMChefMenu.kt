/*
 * Sends kitchen printing of a delivery order to a platform-specific template, chosen from flags on
 * the print data, and returns that template's builder unchanged.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenElemeWaimaiEleme
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenWaimaiJd
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenWaimaiMeiTuan
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenWaimaiZiYingWaimai
import com.talvilia.printer.migration.PrintBuilder

class WMChefMenu : IPrintMenu {

    /**
     * Registers this menu as a chef menu of type WM_CHEF.
     */
    override fun getMenuCategory(): MenuCategory = MenuCategory.CHEF
    override fun getMenuType(): MenuType = MenuType.WM_CHEF
    /**
     * The flags are checked in the order meiTuanOrder, elemeOrder, jdOrder, so if several are true
     * the first one wins. An order with none of them set goes to the self-run delivery template. A
     * new template instance is created on every call.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder =
        when {
            printData.meiTuanOrder -> {
                //美团
                KitchenWaimaiMeiTuan().print(printerTaskId, printData)
            }

            printData.elemeOrder -> {
                //饿了么
                KitchenElemeWaimaiEleme().print(printerTaskId, printData)
            }

            printData.jdOrder -> {
                //京东
                KitchenWaimaiJd().print(printerTaskId, printData)

            }

            else -> {
                //自营外卖
                KitchenWaimaiZiYingWaimai().print(printerTaskId, printData)
            }
        }
}
