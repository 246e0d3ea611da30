/*
 * Mutable paging state for the time setting list, holding the fetched response and its records,
 * with defaults of page 1 of 1 and 10 rows per page.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.DailyTimeRecordResp
import com.talvilia.business.base.data.model.bean.RecordList

data class TimeSettingListUiState(
    var dailyTimeRecordResp: DailyTimeRecordResp? = null,
    var pageNo: Int = 1,
    var pageSize:Int = 10,
    var recordList : List<RecordList>? = null,
    var pageList: List<String> = listOf(),
    var pageNumStr: String = "10条/页",
    var totalPage: Int = 1
) : UiState
