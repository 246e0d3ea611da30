/*
 * Pages membership records from the member-list API for the Paging library, using page numbers as
 * keys and never paging backward. load logs whatever loadData returns; loadData reads the search
 * filters from the view model's UI state and sends either the phone suffix or the fuzzy text,
 * depending on the logged-in user's chain state. On a refresh, it also writes the returned page
 * into that UI state and refreshes the member at the current index. Every outcome dismisses the
 * global loading indicator before returning a Page or an Error.
 */
package com.talvilia.business.member

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.logging.fsLogger
import com.talvilia.views.loading.GlobalLoadingManager

import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * 会员列表数据源，用于分页加载会员列表数据
 * @param viewModel 会员页面ViewModel，提供数据请求和状态管理
 * @param pageSize 每页大小，用于计算下一页的页码
 */
class MemberListPagingSource(
    private val viewModel: MemberPageViewModel,
    private val pageSize: Int
) : PagingSource<Int, MembershipInfo>() {

    /**
     * 获取刷新时的页码
     * @param state 分页状态，包含当前数据和键信息
     * @return 刷新时的页码，返回null表示从第一页开始加载
     */
    override fun getRefreshKey(state: PagingState<Int, MembershipInfo>): Int? {
        // 刷新时从第一页开始加载，返回null
        return null
    }

    /**
     * 加载数据的主方法，由Paging库调用
     * @param params 加载参数，包含页码、加载大小等信息
     * @return 加载结果，包含数据列表和后一页的键
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MembershipInfo> {
        val result = loadData(params)
        // Logs both successful pages and errors.
        fsLogger.debug("[load] params = $params, result = $result")
        return result
    }

    /**
     * 实际执行数据加载的方法
     * @param params 加载参数，包含页码、加载大小等信息
     * @return 加载结果，包含数据列表和页面信息
     */
    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, MembershipInfo> {
        val loadSize = params.loadSize

        return try {
            // 使用参数中的页码，初始加载时使用1
            val pageNo = params.key ?: 1
            // 获取当前页面状态中的筛选条件
            val phoneLast4 = viewModel.viewUiState.phoneLast4 
            val fuzzyText = viewModel.viewUiState.fuzzyText   

            // 根据连锁激活状态决定查询参数
            val loginInfo = UserManager.getLoginInfo()
            // A missing login counts as non-chain, so the phone-suffix filter is used.
            val isChain = loginInfo?.chainActivateState == 1
            
            // 对于连锁和非连锁，使用不同的API参数
            // 连锁模式使用fuzzyText参数，非连锁模式使用phoneLast4参数
            val response = ApiManger.INSTANCE.baseApiService.getMemberList(
                phoneLast4 = if (isChain) "" else (phoneLast4 ?: ""),
                pageNo = pageNo,
                pageSize = loadSize,
                fuzzyText = if (isChain) (fuzzyText ?: "") else ""
            )

            if (response.isSuccess()) {
                val data = response.data

                // 刷新加载时更新会员列表，有数据时刷新当前会员信息
                if (params is LoadParams.Refresh) {
                    if ((data.list?.size ?: 0) != 0) {
                        viewModel.viewUiState = viewModel.viewUiState.copy(memberListBean = data)
                        // currentIndex must fall inside the returned list; otherwise the exception
                        // is caught below and becomes an Error.
                        viewModel.refreshMemberInfo(data.list[viewModel.viewUiState.currentIndex])
                    } else {
                        viewModel.viewUiState = viewModel.viewUiState.copy(memberListBean = data)
                    }
                }

                // 当前页数据量小于请求量时没有更多数据，否则按每页大小计算下一页页码
                val nextKey: Int? = if (data.list.size < loadSize) {
                    // A short page means the server has no more rows.
                    null
                } else {
                    // The request asks for loadSize rows, which can span several pageSize pages,
                    // so the key skips ahead by that many pages: page 1 with loadSize 60 and
                    // pageSize 20 gives next key 4.
                    pageNo + Math.ceil(params.loadSize.toDouble() / pageSize).toInt()
                }

                // 关闭加载中提示
                GlobalLoadingManager.dismissLoading()

                LoadResult.Page(
                    data = data.list,
                    prevKey = null,
                    nextKey = nextKey
                )
            } else {
                // 加载失败，返回Error
                // 关闭加载中提示
                GlobalLoadingManager.dismissLoading()
                // Error stops loading and surfaces the failure to the load state.
                LoadResult.Error(IllegalStateException("Member list request failed"))
            }
        } catch (e: Exception) {
            // 关闭加载中提示
            GlobalLoadingManager.dismissLoading()
            // Network and parsing exceptions end paging here.
            LoadResult.Error(e)
        }
    }
}
