/*
 * Fixes an item's layout to TEXT, which prints only the item name, centred by default.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.print.PrintData
import com.talvilia.business.base.print.template.bean.MenuCategory

@StabilityInferred(parameters = 1)
abstract class TemplateTextItemImpl : BaseTemplateTextItemImpl() {
    override fun getContentApi(printData: PrintData): ContentApi = ContentApi.TEXT
    /**
     * Null because TEXT output never prints the value.
     */
    override fun getItemValue(menuCategory: MenuCategory, printData: PrintData):String? = null
}
