/*
 * Backs a screen that lists sold-out dishes and edits their sold-out settings. A Pager streams
 * sold-out dishes page by page from the sellOutList API, and its paging source also writes the
 * total sold-out count into Compose state. Categories, the selected category, the edit mode, the
 * chosen dishes and the search key are held as Compose state. Each action runs through request and
 * shows a toast when it fails; after a change succeeds, the code sends a refresh event for the
 * paged list and reloads the category list.
 */
package com.talvilia.business.sellout

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.data.model.bean.sellout.SelloutDishInfo
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.DishUnit
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlin.math.ceil
import kotlinx.coroutines.flow.Flow
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.SelloutCategory

class SelloutPageViewModel : BaseViewModel<SelloutPageState, SelloutPageIntent, SelloutPageEvent>() {
    override suspend fun handleIntent(intent: SelloutPageIntent, state: SelloutPageState) {
        TODO("Not yet implemented")
    }


    override fun initialState(): SelloutPageState {
        fsLogger.debug("[initialState]")
        // Starts loading the categories before the state object is returned, so _categories and
        // selectedCategory fill in later, when the request succeeds.
        refreshDishListInSellout()
        return SelloutPageState()
    }


    // ===== 首先定义私有MutableState =====
    private val _selloutListTotalCount = mutableStateOf(0)

    // ===== 然后公开对应的State =====
    val selloutListTotalCount: State<Int> = _selloutListTotalCount


    /**
     * Used both as the page size in the config and by the paging source as the unit for converting
     * a load size into a page count.
     */
    private val pageSize = 20

    // 沽清列表数据源
    val selloutPagingItems: Flow<PagingData<SellOutDishDetail>> = Pager(
        config = PagingConfig(
            pageSize = pageSize,
        ),
        pagingSourceFactory = { SelloutDishDetailPagingSource(pageSize) }
    ).flow.cachedIn(viewModelScope)

    /**
     * It is inner so that a successful refresh can write _selloutListTotalCount on the outer view
     * model.
     */
    private inner class SelloutDishDetailPagingSource(private val pageSize: Int) :
        PagingSource<Int, SellOutDishDetail>() {
        // Returning null makes every refresh start from a null key, which loadData treats as page
        // 1.
        override fun getRefreshKey(state: PagingState<Int, SellOutDishDetail>): Int? {
            return null
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SellOutDishDetail> {
            return loadData(params)
        }

        suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, SellOutDishDetail> {
            // This local value shadows the constructor's pageSize, which is read below as
            // this.pageSize.
            val pageSize = params.loadSize
            return try {
                // Keys are 1-based page numbers of pageSize items each.
                val pagingPage = params.key ?: 1
                val response =
                    ApiManger.INSTANCE.baseApiService.sellOutList(pagingPage, pageSize)
                if (response.isSuccess) {
                    val response = response.data
                    // A short page ends the list. With Paging's default initial load of 60, page 1
                    // is requested with size 60; if all 60 come back, nextKey is 1 + ceil(60 / 20)
                    // = 4, and page 4 of size 20 then covers items 61 to 80.
                    val nextKey = if (response.dishList.size < pageSize) {
                        null // 数据不足一页，到达列表末尾
                    } else {
                        // key 是页数(1，2，3...)，按本次加载数量折算出下一页的页数
                        pagingPage + ceil(params.loadSize.toDouble() / this.pageSize).toInt()
                    }
                    // Only a refresh sets the total, so appended pages leave it unchanged.
                    if (params is PagingSource.LoadParams.Refresh) {
                        // 刷新加载成功
                        // 更新所有沽清菜品的数量
                        _selloutListTotalCount.value = response.allSellOutCount
                    }
                    // prevKey is null, so nothing is ever loaded before the first page.
                    LoadResult.Page(
                        data = response.dishList,
                        prevKey = null, // 滚动往上刷新，不需要prevKey
                        nextKey = nextKey
                    )
                } else {
                    // A failed response returns Error, so the pager shows an error state and a
                    // retry or refresh reloads the page.
                    LoadResult.Error(IllegalStateException("sellOutList request failed"))
                }
            } catch (e: Exception) {
                // 处理网络错误等异常
                LoadResult.Error(e)
            }
        }
    }

    //    ===== 状态定义 =====
    // 存储从API获取的原始数据
    private val _categories = mutableStateOf<List<SelloutCategory>>(emptyList())
    val categories: State<List<SelloutCategory>> = _categories

    // ===== 状态管理 =====
    // 选中的分类
    val selectedCategory = mutableStateOf<SelloutCategory?>(null)

    // 编辑状态
    val editModel = mutableStateOf(false)

    // 选中的菜品
    val editDishSizes = mutableStateOf<Set<SelloutDishInfo>>(emptySet())

    // 搜索关键词
    val searchKey = mutableStateOf("")

    //    ========================能力代码============================
    fun refreshSelloutList() {
        // The paged list is not reloaded here; only an event is sent for its receiver to handle.
        sendEvent(SelloutPageEvent.SelloutListRefresh)
    }

    /**
     * 从API获取菜品数据并更新状态
     */
    fun refreshDishListInSellout() {
        request({
            com.talvilia.business.sellout.refreshDishListInSellout()
        }, {
            // A null dishList is treated as no categories.
            val list = it.dishList ?: emptyList()
            this._categories.value = list

            // 默认选择第一个分类，如果已有选中的分类且仍然存在，则保持选择
            selectedCategory.value = if (selectedCategory.value != null) {
                categories.value.firstOrNull { it.categoryId == selectedCategory?.value?.categoryId }
            } else {
                categories.value.firstOrNull()
            }
            // This looks up the same category again, only so that it can be logged.
            val firstCategory = categories.value.firstOrNull { it.categoryId == selectedCategory.value?.categoryId }
            fsLogger.debug("[refreshDishListInSellout] $firstCategory")
        }, {
            ToastManager.showToast(it.message)
        }, false)
    }


    fun cancelAllSellout() {
        fsLogger.debug("[cancelAllSellout]")
        // On success, it refreshes both the paged list and the category list, so that the screen
        // shows the cleared state.
        request(
            {
                com.talvilia.business.sellout.cancelAllSellout()
            }, {
                fsLogger.debug("[cancelAllSellout] success")
                refreshSelloutList()
                refreshDishListInSellout()
            }, {
                ToastManager.showToast(it.message)
            }, isShowDialog = true
        )
    }


    /**
     * 显示沽清编辑对话框
     */
    fun showSelloutEditDialogAfterGetPanel(dish: SelloutDishInfo) {
        fsLogger.debug("[showSelloutEditDialog] $dish")
        val sizeId = dish.size?.sizeId
        // If the size id is null or empty, the code shows a toast and makes no request.
        if (sizeId.isNullOrEmpty()) {
            ToastManager.showToast("sizeId 为空")
            return
        }
        request({
            com.talvilia.business.sellout.showSelloutEditDialogAfterGetPanel(sizeId)
        }, {
            // This combines the panel response with the tapped dish to build the edit dialog
            // config; setSellout clears this value after a successful save.
            viewUiState.selloutEditDialog.value = it.toSelloutEditConfig(dish)
        }, {
            ToastManager.showToast(it.message)
        }, true)
    }


    /**
     * This returns the raw response without handling it, so callers wrap it in request to get the
     * toast on error.
     */
    suspend fun realSellout(
        dishSizes: Set<DishSize>,
        unitName: String?,
        count: Int,
        sellOut: Boolean,
        stockType: Int,
        sellOutPerDayCount: Int,
        totalSellOutPerDayCount: Int,
    ): LeposBaseRsp<Boolean> {
        // An unknown or null unit name falls back to a multiple of 1. For example, a count of 2 in
        // a unit with multiple 6 is sent as 12 base units.
        val multiple = DishUnit.getByUnitName(unitName ?: "")?.multiple ?: 1
        val sellOutCount = count * multiple

        // region 发送HTTP请求-sellOut
        val requestBody = RequestBodyBuilder().put("dishList", dishSizes)
            // （给API喂数据时，次数是基础单位数量，表达对象是一份或者1瓶等）
            .put("sellOutCount", sellOutCount)
            .put("sellOutFlag", sellOut).put("stockType", stockType)
            .put("sellOutPerDayCount", sellOutPerDayCount)
            .put("totalSellOutPerDayCount", totalSellOutPerDayCount)
            .build()
        // endregion
        return ApiManger.INSTANCE.baseApiService.sellOut((requestBody))
    }


    /**
     * 设置沽清
     */

    fun setSellout(
        dishSizes: Set<DishSize>,
        count: Int,
        sellOut: Boolean,
        stockType: Int,
        sellOutPerDayCount: Int,
        totalSellOutPerDayCount: Int,
    ) {
        fsLogger.debug("[setSellout] dishList = $dishSizes")
        request({
            // Passing a null unitName makes the multiple 1, so the count is sent unchanged.
            realSellout(
                dishSizes,
                unitName = null,
                count,
                sellOut,
                stockType,
                sellOutPerDayCount,
                totalSellOutPerDayCount,
            )
        }, {
            fsLogger.debug("[setSellout] success")
            // After a successful save, the code closes the edit dialog and then reloads both
            // lists.
            viewUiState.selloutEditDialog.value = null

            refreshSelloutList()
            refreshDishListInSellout()
        }, {
            ToastManager.showToast(it.message)
        }, true)
    }
}
