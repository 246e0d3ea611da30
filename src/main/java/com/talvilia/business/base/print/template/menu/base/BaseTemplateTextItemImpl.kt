/*
 * Implements one printable ticket item as a template method. Subclasses answer which setting
 * applies, the label, the value and the layout kind. write then turns those answers into one text
 * line, one key-value line or one divider on the PrintBuilder. TemplateTextItemImpl,
 * TemplateKeyValueItemImpl and TemplateLineItemImpl each fix the layout kind.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory
import com.talvilia.business.base.print.template.bean.MenuExecParams
import com.talvilia.business.base.print.template.bean.MenuType
import com.talvilia.business.base.print.template.menu.getCmdFont
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder

@StabilityInferred(parameters = 1)
abstract class BaseTemplateTextItemImpl : IMenuPrintCommand {

    abstract fun getItemSetting(config: BillStyleSetting): PrintItemSetting?

    abstract fun getItemName(
        menuType: MenuType,
        params: MenuExecParams?,
        printData: PrintData
    ): String?

    abstract fun getItemValue(menuCategory: MenuCategory, printData: PrintData): String?

    abstract fun getContentApi(printData: PrintData): ContentApi

    open fun shouldPrinter(printData: PrintData): Boolean = true

    enum class ContentApi {
        TEXT, KEY_VALUE, LINE
    }

    open fun getAlign(): Align? = null

    override fun write(
        menuCategory: MenuCategory,
        menuType: MenuType,
        printer: PrintBuilder,
        printData: PrintData,
        config: BillStyleSetting,
        params: MenuExecParams?
    ) {
        val setting = getItemSetting(config)

        // Only an explicit isPrint of false skips the item. A null setting still prints, and that
        // null is passed on to getCmdFont together with Fontsize.normal.
        if (setting?.isPrint == false) return

        if (!shouldPrinter(printData)) return

        val itemName = getItemName(menuType, params, printData)
        // Computed for every layout, although only KEY_VALUE prints it.
        val itemValue = getItemValue(menuCategory, printData)
        val api = getContentApi(printData)
        val align = getAlign()

        when (api) {
            // Prints only the name, centred unless getAlign returns an alignment, and never in
            // bold.
            ContentApi.TEXT -> {
                printer.text(
                    itemName, align ?: Align.center, getCmdFont(setting, Fontsize.normal),
                    Bold.normal
                )
            }

            // Name and value share one line, left-aligned unless getAlign says otherwise.
            ContentApi.KEY_VALUE -> {
                printer.keyValue(
                    itemName, itemValue, align ?: Align.left, getCmdFont(setting, Fontsize.normal)
                )
            }

            // Ignores the name, value, font and alignment.
            ContentApi.LINE -> {
                printer.line()
            }
        }
    }
}
