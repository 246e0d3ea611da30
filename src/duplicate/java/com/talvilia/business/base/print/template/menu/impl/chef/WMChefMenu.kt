/*
 * Picks the kitchen delivery ticket template for an order and returns the print job that template
 * builds, as the CHEF-category WM_CHEF menu. The source flags are tested in order, so meiTuanOrder
 * wins when both it and elemeOrder are set, and an order with neither flag goes to the
 * self-operated template.
 */
package com.talvilia.business.base.print.template.menu.impl.chef

import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.base.IPrintMenu
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenElemeWaimaiEleme
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenWaimaiMeiTuan
import com.talvilia.business.base.print.template.menu.impl.waimaichef.KitchenWaimaiZiYingWaimai
import com.talvilia.printer.migration.PrintBuilder

class WMChefMenu : IPrintMenu {
    override val menuCategory: MenuCategory
        get() = MenuCategory.CHEF

    override val menuType: MenuType
        get() = MenuType.WM_CHEF

    /**
     * Each call creates a new template instance and passes it the same task id and print data
     * unchanged.
     */
    override fun print(printerTaskId: String, printData: PrintData): PrintBuilder {
        if (printData.meiTuanOrder) {
            return KitchenWaimaiMeiTuan().print(printerTaskId, printData)
        }
        if (printData.elemeOrder) {
            return KitchenElemeWaimaiEleme().print(printerTaskId, printData)
        }
        return KitchenWaimaiZiYingWaimai().print(printerTaskId, printData)
    }
}
