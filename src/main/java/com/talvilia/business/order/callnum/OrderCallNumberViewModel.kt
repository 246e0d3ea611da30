/*
 * Backs the call-number screen. It pages the orders, tracks the selected order and loads that
 * order's detail, marks an order as taken, and plays a spoken announcement. Selecting an order
 * starts the detail request, and a reply is kept only if it matches the order selected when it
 * arrives. The announcement is a list of audio asset paths, played as one merged clip and repeated
 * as many times as the saved settings say.
 */
package com.talvilia.business.order.callnum

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvilia.audio.AudioPlayManager
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.CallNum
import com.talvilia.business.base.data.model.bean.CallNumSettingRsp
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.Flow
import moe.tlaster.precompose.viewmodel.viewModelScope
import kotlin.math.max

class OrderCallNumberViewModel (
    searchNo: String,
    val queryStateType: Int
) : BaseViewModel<OrderCallNumberUiState, OrderCallNumberUiIntent, OrderCallNumberUiEvent>() {


    /**
     * The page size of 20 is given both to PagingConfig and to each paging source. cachedIn keeps
     * loaded pages in viewModelScope, so collectors share them. The factory builds a new source
     * every time the data is invalidated.
     */
    val orderItems: Flow<PagingData<CallNum.Order>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            CallNumOrderPagingSource(
                this@OrderCallNumberViewModel, searchNo, queryStateType,
                20
            )
        }
    ).flow.cachedIn(viewModelScope)


    override fun initialState(): OrderCallNumberUiState {
        return OrderCallNumberUiState()
    }

    override suspend fun handleIntent(
        intent: OrderCallNumberUiIntent,
        state: OrderCallNumberUiState
    ) {

    }

    private val _selectedOrder = mutableStateOf<CallNum.Order?>(null)

    val selectedOrder: State<CallNum.Order?> = _selectedOrder

    /**
     * Each selection, including null, starts a fresh detail load.
     */
    fun selectedOrder(order: CallNum.Order?) {
        _selectedOrder.value = order
        getOrderDetail(order)
    }


    private val _orderDetail = mutableStateOf<OrderDetailBean?>(null)

    val orderDetail: State<OrderDetailBean?> = _orderDetail

    private fun getOrderDetail(order: CallNum.Order?) {
        // Clearing the selection sets EMPTY rather than null, so "nothing selected" differs from
        // "not loaded yet".
        if (order == null) {
            _orderDetail.value = OrderDetailBean.EMPTY
            return
        }

        // The request shows no dialog. On error only a toast appears, and the earlier detail stays
        // in place.
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.orderDetail(order.orderId)
            }, success = { data ->
                // A late response for an earlier selection is dropped.
                if (_selectedOrder.value?.orderId == order.orderId) _orderDetail.value = data
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * Sends a one-item list setting takeFoodFlag to 1. On success it only shows a toast and does
     * not refresh the paged list.
     */
    fun confirmTakeFood(order: CallNum.Order) {

        request(
            block = {
                val param = listOf(
                    CallNum.EditOrder(
                        orderId = order.orderId,
                        takeFoodFlag = 1
                    )
                )
                ApiManger.INSTANCE.baseApiService.editOrderTakeFoodFlag(body = param)
            }, success = { data ->
                ToastManager.showToast("取餐成功")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )

    }

    fun callNumber(order: CallNum.Order) {
        val setting = UserManager.getCallNumSetting()
        val audios = mutableListOf<String>()

        // Announcement: prefix, each digit of the take number, suffix, pickup region (if configured), suffix
        audios.add("files/please.WAV")

        // Adds one clip per character of the take number, so "305" gives call_num_3, call_num_0,
        // call_num_5. A null takeNo adds no digit clips.
        order.takeNo?.toCharArray()?.forEach {
            audios.add("files/call_num_${it}.WAV")
        }
        audios.add("files/call_num_suffix_1.WAV")
        // The region clip is added only when call-number settings exist.
        if (setting != null) {
            audios.add(
                when (setting.callNumberRegion) {
                    0 -> "files/call_take_region_0.WAV"
                    1 -> "files/call_take_region_1.WAV"
                    2 -> "files/call_take_region_2.wav"
                    3 -> "files/call_take_region_3.WAV"
                    else -> ""
                }
            )
        }
        audios.add("files/call_num_suffix_2.WAV")
        // The repeat count is at least 1: a missing setting or 0 gives 1, and 3 gives 3.
        AudioPlayManager.playMergeAudio(
            audios,
            max(1, UserManager.getCallNumSetting()?.callNumberBroadcastTimes ?: 1)
        ) {

        }
    }

    private fun CallNumSettingRsp.getCallNumberRegionStr(): String {

        // Regions 0 to 2 get their own labels, and any other value falls to the last label.
        return when (callNumberRegion) {
            0 -> "取餐口"
            1 -> "收银台"
            2 -> "前台"
            else -> "出餐口"
        }


    }


}
