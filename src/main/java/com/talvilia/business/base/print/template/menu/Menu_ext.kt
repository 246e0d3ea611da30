/*
 * Turns a print item's numeric size setting into a printer font size, with helpers that fall back
 * to a default when there is no setting.
 */
package com.talvilia.business.base.print.template.menu

import com.talvilia.business.base.data.model.bean.print.PrintItemSetting
import com.talvilia.printer.migration.Fontsize

fun PrintItemSetting.font(): Fontsize {
    // Sizes 1, 2 and 3 give normal, large and middle. Any other value, such as 0 or 4, also gives
    // large.
    return when (size) {
        1 -> Fontsize.normal
        2 -> Fontsize.large
        3 -> Fontsize.middle
        else -> Fontsize.large
    }
}

/**
 * 根据设置获取字体，获取不到，使用指定字体
 */
fun getCmdFont(setting: PrintItemSetting?, defaultFontSize: Fontsize = Fontsize.normal): Fontsize {
    // font() never returns null, so the default is used only when setting itself is null.
    return setting?.font() ?: defaultFontSize
}

/**
 * 同 getCmdFont(setting, defaultFontSize)，以设置为接收者调用
 */
@JvmName("getCmdFontOf")
fun PrintItemSetting?.getCmdFont(defaultFontSize: Fontsize = Fontsize.normal): Fontsize {
    // Without the JvmName, this extension would compile to the same JVM signature as the top-level
    // getCmdFont above and clash with it.
    return getCmdFont(this, defaultFontSize)
}
