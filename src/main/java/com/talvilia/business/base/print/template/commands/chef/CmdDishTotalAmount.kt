/*
 * Produces one two-column row labelled 菜品价格合计 with the dish total for a kitchen receipt. For an
 * entire print it formats the receipt's own dishTotalAmount, or "0" if that is absent. Otherwise
 * it sums dish amounts and trims a ".00" suffix.
 */
package com.talvilia.business.base.print.template.commands.chef

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.util.AmountUtil

/**
 * 菜品总价合计
 *
 */
class CmdDishTotalAmount: BaseSelfTable() {
    /**
     * A missing level of the nested setting falls back to PrintItemSetting(null), so this never
     * returns null.
     */
    override fun getItemSetting(config: BillStyleSetting): PrintItemSetting {
        return config.templateSetting?.dishSetting?.dishTotalAmount
            ?: PrintItemSetting(null)
    }

    override fun getTableArray(
        printData: PrintData,
        params: MenuExecParams?
    ): MutableList<Array<String>> {
        if (printData.kitchenReceipt?.isEntirePrint == true) {
            return arrayListOf(
                arrayOf(
                    "菜品价格合计",
                    if (printData.kitchenReceipt?.dishTotalAmount != null) {
                        AmountUtil.changeF2Y(printData.kitchenReceipt?.dishTotalAmount)
                    } else {
                        "0"
                    }

                )
            )
        } else {
            var totalAmount = 0L
            // params is used only when it carries a non-null dishList. A null list leaves the
            // total at 0, and a null dishAmount counts as 0.
            val dishList = if (params == null || params.dishList == null) {
                printData.kitchenReceipt?.dishList
            } else {
                params.dishList
            }
            dishList?.forEach {
                totalAmount += it.dishAmount ?: 0L
            }

            val totalAmountStr = AmountUtil.changeF2Y(totalAmount)

            return arrayListOf(
                arrayOf(
                    "菜品价格合计",
                    if (totalAmountStr.contains(".00")) {
                        // Drops the last three characters, so "12.00" becomes "12" while "12.50"
                        // stays; the entire-print branch does no trimming.
                        totalAmountStr.substring(0, totalAmountStr.length - 3)
                    } else {
                        totalAmountStr
                    }
                )
            )
        }
    }
}
