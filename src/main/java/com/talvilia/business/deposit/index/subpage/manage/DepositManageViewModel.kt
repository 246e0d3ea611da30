/*
 * Backs a deposit ticket management screen: Compose state holds the keyword, time type, status and
 * time range, and the paging source reads them each time it builds a ticket-list request. The
 * pager is cached in viewModelScope, and each refresh load selects its first ticket, which clears
 * the detail and fetches it again. Detail replies apply only while that ticket is still selected.
 * refreshTicketList only sends an event and does not touch the pager itself.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.deposit.index.DepositStatusFilter
import com.talvilia.business.deposit.index.DepositTimeFilter
import com.talvilia.business.deposit.index.DepositTimeTypeFilter
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.flow.Flow
import moe.tlaster.precompose.viewmodel.viewModelScope
import java.text.SimpleDateFormat
import kotlin.math.ceil

class DepositManageViewModel : BaseViewModel<DepositManageUiState, DepositManageUiIntent, DepositManageUiEvent>() {
    @Suppress("SimpleDateFormat")
    private val dataFormat = SimpleDateFormat(" yyyy/MM/dd HH:mm:ss")

    override fun initialState(): DepositManageUiState = DepositManageUiState()

    /**
     * No intent is matched, so every intent is ignored.
     */
    override suspend fun handleIntent(intent: DepositManageUiIntent, state: DepositManageUiState) {
        when (intent) {
            else -> Unit
        }
    }

    /**
     * The pager does not observe these filter values; a change takes effect only when the next
     * load reads them.
     */
    val searchKey: MutableState<String> = mutableStateOf("")
    val timeType: MutableState<DepositTimeTypeFilter> = mutableStateOf(DepositTimeTypeFilter.DEPOIST)
    val statusType: MutableState<DepositStatusFilter> = mutableStateOf(DepositStatusFilter.ALL)
    val startTime: MutableState<Long> = mutableStateOf(DepositTimeFilter.Month1.startTime)
    val endTime: MutableState<Long> = mutableStateOf(DepositTimeFilter.Month1.endTime)

    /**
     * With pageSize 30, Paging's default first load asks for 90 items. The source gets the same 30
     * so it can turn load sizes into page counts.
     */
    val ticketPager: Flow<PagingData<ObjectDeposit.Ticket>> =
        Pager(
            config = PagingConfig(pageSize = 30),
            pagingSourceFactory = { TicketPagerSource(30) }
        ).flow.cachedIn(viewModelScope)

    private val _detail = mutableStateOf<ObjectDeposit.TicketDetail?>(null)
    val detail = _detail as State<ObjectDeposit.TicketDetail?>

    private val _selectedInfoId = mutableStateOf<Long?>(null)
    val selectedInfoId = _selectedInfoId as State<Long?>

    /**
     * Passing null clears both the selection and the detail, and no request is made.
     */
    fun selected(ticket: ObjectDeposit.Ticket?) {
        _selectedInfoId.value = ticket?.infoId
        _detail.value = null
        ticket?.let {
            // The success handler compares against the current selection, so a late reply for a
            // ticket the user has since left is dropped rather than shown.
            request(
                { ApiManger.INSTANCE.baseApiService.queryDepositDetail(it.infoId) },
                { detail -> if (_selectedInfoId.value == ticket?.infoId) _detail.value = detail },
                {},
                true,
            )
        }
    }

    /**
     * Only restores the defaults; the list keeps its current pages until it is refreshed.
     */
    fun reset() {
        searchKey.value = ""
        timeType.value = DepositTimeTypeFilter.DEPOIST
        startTime.value = DepositTimeFilter.Month1.startTime
        endTime.value = DepositTimeFilter.Month1.endTime
        statusType.value = DepositStatusFilter.ALL
    }

    /**
     * Each dish key must carry a non-null dishId. The error handler is empty, so onSuccess runs
     * only when the request succeeds.
     */
    fun fetchDishList(infoId: Long, dishCounts: Map<ObjectDeposit.Dish, Int>, waiter: Staff?, remark: String, print: Boolean, onSuccess: () -> Unit) {
        request(
            {
                ApiManger.INSTANCE.baseApiService.fetchDishList(
                    ObjectDeposit.FetchRequest(
                        id = infoId,
                        dishList = dishCounts.map { entry ->
                            ObjectDeposit.FetchDish(dishId = entry.key.dishId!!, count = entry.value)
                        },
                        waiterAccount = waiter?.userAccount,
                        waiterName = waiter?.userName,
                        depositRemark = remark,
                        printTicketFlag = print,
                    )
                )
            },
            { onSuccess() },
            {},
            true,
        )
    }

    fun refreshTicketList() {
        sendEvent(DepositManageUiEvent.RefreshTicketList)
    }

    private inner class TicketPagerSource(private val pageSize: Int) : PagingSource<Int, ObjectDeposit.Ticket>() {
        /**
         * Returning null makes every refresh restart from page 1 instead of the current scroll
         * position.
         */
        override fun getRefreshKey(state: PagingState<Int, ObjectDeposit.Ticket>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ObjectDeposit.Ticket> {
            val result = realLoad(params)
            // Only a refresh selects a ticket; appended pages never change the selection. An empty
            // refresh selects null.
            if (params is LoadParams.Refresh && result is LoadResult.Page) {
                selected(result.data.getOrNull(0))
            }
            return result
        }

        suspend fun realLoad(params: LoadParams<Int>): LoadResult<Int, ObjectDeposit.Ticket> {
            return try {
                val (page, keyword) = Pair(params.key ?: 1, searchKey.value)
                // Only the pair matching timeType gets formatted times; the other pair stays null.
                val (deposistBegin, deposistEnd) = when (timeType.value) {
                    DepositTimeTypeFilter.DEPOIST -> Pair(dataFormat.format(startTime.value), dataFormat.format(endTime.value))
                    else -> null to null
                }
                val (expireBegin, expireEnd) = when (timeType.value) {
                    DepositTimeTypeFilter.EXPRIE -> Pair(dataFormat.format(startTime.value), dataFormat.format(endTime.value))
                    else -> null to null
                }
                val rsp = ApiManger.INSTANCE.baseApiService.listDepositTicket(
                    ObjectDeposit.TicketList.Request(
                        query = keyword,
                        pageNo = page,
                        pageSize = params.loadSize,
                        depositStartTime = deposistBegin,
                        depositEndTime = deposistEnd,
                        expireStartTime = expireBegin,
                        expireEndTime = expireEnd,
                        depositStatus = statusType.value.value
                    )
                )
                // A failed response gives an empty page, and because 0 is below loadSize this also
                // ends paging.
                val data = if (rsp.isSuccess) rsp.data.list else emptyList()
                // For example, the first load sends pageNo 1 with size 90. If all 90 items come
                // back, nextKey is 1 + ceil(90/30) = 4, and page 4 at size 30 starts at item 91.
                LoadResult.Page(
                    data = data,
                    prevKey = null,
                    // A short page means there is nothing more to load; otherwise skip the pages this load covered
                    nextKey = if (data.size < params.loadSize) null
                    else page + ceil(params.loadSize.toDouble() / this.pageSize).toInt()
                )
            } catch (e: Exception) {
                // The exception becomes an empty final page rather than LoadResult.Error, so the
                // list shows no error state.
                fsLogger.debug("", e)
                LoadResult.Page(emptyList(), null, null)
            }
        }
    }
}
