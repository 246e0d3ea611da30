/*
 * Pages the stores a phone number and verify code can log into, for the Paging library. Each load
 * either returns the store list already cached in the view model's uiState as page 1, or posts a
 * request with phone, code, page number, CPU id and device model. Paging only moves forward:
 * prevKey is always null, and nextKey is null once a page holds fewer than loadSize items.
 */
package com.talvilia.business.login

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.talvilia.business.base.data.model.bean.StoreItem
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.device.CPUUtils
import com.talvilia.logging.fsLogger

import kotlin.math.ceil

class StoreListPagingSource(
    private val viewModel: LoginViewModel,
    private val pageSize: Int) : PagingSource<Int, StoreItem>() {

    override fun getRefreshKey(state: PagingState<Int, StoreItem>): Int? {
        // A null key makes every refresh restart at page 1.
        return null // We don't support refreshing
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StoreItem> {
        // Logs every load's params and result at debug level.
        return loadData(params).also {
            fsLogger.debug("[load] params = $params, result = $it")
        }
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, StoreItem> {

        //1.拿到请求页码（pageNo）与请求条数（pageSize）
        val loadSize = params.loadSize
        return try {
            //当前页码
            val pageNo = params.key ?: 1
            // Page 1 reuses the store list already held in uiState instead of requesting it again.
            if(pageNo == 1 && !viewModel.uiState.loginStoreList.isEmpty()){
                //缓存了第一页的数据
                val nextKey = if (viewModel.uiState.loginStoreList.size < loadSize) null else pageNo + ceil(params.loadSize / pageSize.toDouble()).toInt()
                LoadResult.Page(viewModel.uiState.loginStoreList, null, nextKey)
            }else{
                // Reads phone and verify code from uiState, so both must be set before paging
                // starts.
                val body = RequestBodyBuilder().put("mobile", viewModel.uiState.phone.value ).put("code", viewModel.uiState.verifyCode.value)
                    .put("pageNo", pageNo).put("pageSize", 10)
                    .put("sn", CPUUtils.getCpuId()).put("mobileBrand", "WINDOWS").put("mobileModel", viewModel.windowsBrandModel)
                    .build()
                val response = ApiManger.INSTANCE.getBaseApiService().getLoginStoreList(body)
                if(response.isSuccess){
                    val result = response.data
                    val nextKey = if (result.userAccountList.size < loadSize) null else pageNo + ceil(params.loadSize / pageSize.toDouble()).toInt()
                    // Each account becomes an unselected StoreItem, with its shopId converted to a
                    // string.
                    val data = result.userAccountList.map { StoreItem(it.shopName, it.shopId.toString(), false)}
                    LoadResult.Page(data, null, nextKey)
                }else{
                    // An unsuccessful response becomes an error page.
                    LoadResult.Error(IllegalStateException("Store list request was unsuccessful"))
                }
            }

        } catch (e: Exception) {
            // Failures become an error page instead of propagating.
            LoadResult.Error(e)
        }
    }

}
