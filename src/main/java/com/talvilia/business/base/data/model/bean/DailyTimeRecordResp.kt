/*
 * Holds one page of RecordList entries with the total count, page number and page size.
 */
package com.talvilia.business.base.data.model.bean

data class DailyTimeRecordResp(
    val total: Int,
    val list: List<RecordList>,
    val pageNo: Int,
    val pageSize: Int
)
