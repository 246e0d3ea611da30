/*
 * Fixes an item's layout to KEY_VALUE, so write prints its name and value on one line,
 * left-aligned by default.
 */
package com.talvilia.business.base.print.template.menu.base

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.print.PrintData

@StabilityInferred(parameters = 1)
abstract class TemplateKeyValueItemImpl : BaseTemplateTextItemImpl() {
    override fun getContentApi(printData: PrintData): ContentApi = ContentApi.KEY_VALUE
}
