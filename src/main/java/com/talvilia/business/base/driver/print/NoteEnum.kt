/*
 * Groups the driver-print enums; TemplateSize offers three template widths.
 */
package com.talvilia.business.base.driver.print

/**
 * 驱动打印小票的类型与模板尺寸
 */
object NoteEnum {
    enum class NoteType

    enum class TemplateSize {
        WIDTH_40,
        WIDTH_58,
        WIDTH_80
    }
}
