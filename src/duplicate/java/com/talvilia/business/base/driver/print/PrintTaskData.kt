/*
 * Mutable holder describing one print job, which addTask queues under a printer name; every
 * property is nullable and defaults to null, so readers must handle unset values.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.printer.migration.PrintItem

class PrintTaskData {

    //打印的服务名
    var printerServiceName : String? = null

    //打印机名
    var printerName : String? = null

    //打印模板尺寸
    var templateSize : NoteEnum.TemplateSize? = null

    //打印小票类型
    var noteType : String? = null

    //打印小票样式配置
    var styleSetting : BillStyleSetting? = null

    //打印内容
    var printItemList : List<PrintItem>? = null

}
