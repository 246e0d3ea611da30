/*
 * Holds a dish statistics report: time range, filter text, total count and per-dish rows.
 */
package com.talvilia.business.base.print

data class ReportDishReceipt(
    var startTime: String? = null,
    var endTime: String? = null,
    var filterTypeString: String? = null,
    var totalCount: String = "0",
    var dishStatisticsList: List<Item> =
            mutableListOf()

) {
    class Item {
        var name: String? = null
        /**
         * Counts are strings defaulting to "0", not numbers.
         */
        var count: String = "0"
    }

}
