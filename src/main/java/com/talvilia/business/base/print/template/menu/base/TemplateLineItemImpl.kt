/*
 * Fixes an item's layout to a divider, so write calls printer.line() and prints neither a name nor
 * a value.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory

@StabilityInferred(parameters = 1)
abstract class TemplateLineItemImpl : BaseTemplateTextItemImpl() {
    override fun getContentApi(printData: PrintData): ContentApi = ContentApi.LINE
    /**
     * Null because LINE output never uses the value.
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData):String? = null
}
