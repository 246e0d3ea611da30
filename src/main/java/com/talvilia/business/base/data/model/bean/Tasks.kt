/*
 * Serializable holder for a mutable list of printer task ids.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable
import java.util.ArrayList

data class Tasks(
    var printerTaskIds: ArrayList<String>, // 打印任务id
) : Serializable {
    /**
     * An empty list gives false.
     */
    fun isPrinter(): Boolean = printerTaskIds.size > 0
}
