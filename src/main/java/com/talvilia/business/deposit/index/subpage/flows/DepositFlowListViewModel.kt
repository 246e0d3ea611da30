/*
 * Holds the deposit flow list's search, time, status and paging inputs as Compose state, and
 * fetches one page of flow records with them. fetchFlowList defaults each argument to the current
 * state value, turns the two millisecond timestamps into text, and sends the request through the
 * shared API service using the base class's request helper. Each call takes a new sequence number,
 * and a result is stored in flowList only if its number is still the latest. reset puts the
 * filters back to their defaults but leaves paging alone.
 */
package com.talvilia.business.deposit.index.subpage.flows

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.FlowList
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.deposit.index.DepositStatusFilter
import com.talvilia.business.deposit.index.DepositTimeFilter
import com.talvilia.business.deposit.index.DepositTimeTypeFilter
import java.text.SimpleDateFormat

class DepositFlowListViewModel : BaseViewModel<DepositLogsUiState, DepositLogsUiIntent, DepositLogsUiEvent>() {

    // 搜索关键词
    val searchKey: MutableState<String> = mutableStateOf("")

    // 时间类型
    val timeType: MutableState<DepositTimeTypeFilter> = mutableStateOf(DepositTimeTypeFilter.BUSINESS)

    // 交易状态
    val statusType: MutableState<DepositStatusFilter> = mutableStateOf(DepositStatusFilter.ALL)

    // 开始时间
    val startTime: MutableState<Long> = mutableStateOf(DepositTimeFilter.Month1.startTime)

    // 结束时间
    val endTime: MutableState<Long> = mutableStateOf(DepositTimeFilter.Month1.endTime)

    // 页码
    val pageNo: MutableState<Int> = mutableStateOf(1)

    // 每页大小
    val pageSize: MutableState<Int> = mutableStateOf(10)

    // 流水日志详情列表
    private val _flowList: MutableState<FlowList?> = mutableStateOf(null)
    /**
     * Read-only view of the list; stays null until the first successful fetch and is replaced
     * whole on each success of the latest fetch.
     */
    val flowList: State<FlowList?> = _flowList

    // 最近一次拉取的序号：较早请求晚到的结果不覆盖新筛选条件的列表
    private var flowRequestNo = 0

    override fun initialState(): DepositLogsUiState = DepositLogsUiState()

    override suspend fun handleIntent(intent: DepositLogsUiIntent, state: DepositLogsUiState) {

    }

    /**
     * Restores the search key, time type, status and the one-month range, but not pageNo or
     * pageSize; it starts no fetch, so flowList keeps its old contents until fetchFlowList runs
     * again.
     */
    fun reset() {
        searchKey.value = ""
        timeType.value = DepositTimeTypeFilter.BUSINESS
        startTime.value = DepositTimeFilter.Month1.startTime
        endTime.value = DepositTimeFilter.Month1.endTime
        statusType.value = DepositStatusFilter.ALL
    }


    /**
     * 获取流水列表
     * @param searchKey String                    搜索关键词
     * @param timeType DepositTimeTypeFilter      时间类型
     * @param startTime Long                      开始时间
     * @param endTime Long                        结束时间
     * @param operatorType DepositStatusFilter    交易状态
     * @param pageNo Int                          页码
     * @param pageSize Int                        每页大小
     */
    fun fetchFlowList(
        searchKey: String = this.searchKey.value,
        timeType: DepositTimeTypeFilter = this.timeType.value,
        startTime: Long = this.startTime.value,
        endTime: Long = this.endTime.value,
        operatorType: DepositStatusFilter = this.statusType.value,
        pageNo: Int = this.pageNo.value,
        pageSize: Int = this.pageSize.value,
    ) {
        // A new formatter is made on each call, so none is shared between calls. It reads the Long
        // as epoch milliseconds in the default time zone; for example, 0L in UTC gives 1970-01-01
        // 00:00:00.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Pre-increment, so the first call gets 1. If call 1 is still waiting when call 2 starts,
        // flowRequestNo becomes 2 and call 1's later result is dropped in the success block.
        val requestNo = ++flowRequestNo
        // The request is built from this call's arguments, not from the current state. A status
        // filter whose value is null is sent as operator type 0.
        request(
            { ApiManger.INSTANCE.baseApiService.fetchFlowList(
                FlowList.Request(
                    query = searchKey,
                    timeType = timeType.value,
                    startTime = sdf.format(startTime),
                    endTime = sdf.format(endTime),
                    operatorType = operatorType.value ?: 0,
                    pageNo = pageNo,
                    pageSize = pageSize
                )
            ) },
            success = {
                if (requestNo == flowRequestNo) _flowList.value = it
            },
            {},
            true
        )


    }


}
