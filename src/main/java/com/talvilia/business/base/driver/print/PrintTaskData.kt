/*
 * Mutable holder for one queued print job, filled by the caller and read by PrintTask.run().
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.data.model.bean.print.BillStyleSetting
import com.talvilia.printer.migration.PrintItem

class PrintTaskData {
    var printItemList: List<PrintItem>? = null
    var messageId: String? = null
    var templateSize: NoteEnum.TemplateSize? = null
    var beepCount: Int = 0
    var printerName: String? = null
    var printerServiceName: String? = null
    /**
     * run() handles only "note" and "label".
     */
    var noteType: String? = null
    var styleSetting: BillStyleSetting? = null
}
