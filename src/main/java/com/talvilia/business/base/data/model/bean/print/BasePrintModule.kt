/*
 * Base for print-setting modules whose subclasses produce a typed copy of themselves.
 */
package com.talvilia.business.base.data.model.bean.print

// 打印单据设置基类

abstract class BasePrintModule<T> {
    abstract fun copyValue(): T
    /**
     * Passes null through; otherwise returns the result of the setting's own copyValue.
     */
    fun buildPrintItemSetting(printItemSetting: PrintItemSetting?): PrintItemSetting? {
        return if (printItemSetting == null) null else printItemSetting.copyValue()
    }

}
