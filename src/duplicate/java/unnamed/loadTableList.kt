/*
 * Processes the fetched table data on a background dispatcher, waits 200 ms, then applies the
 * outer-click selection on the main thread.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 处理获取到的桌台数据并刷新选中状态
 */
suspend fun TableViewModel.loadTableList(allTypeTableList: AllTypeTableListBean) {
    // 在后台线程处理数据
    withContext(Dispatchers.Default) {
        fetchTableListInBackground(allTypeTableList)
    }
    delay(200)
    // Runs only after the background step and the delay have finished, because each call suspends
    // in turn.
    withContext(Dispatchers.Main) {
        applyOuterClickSelection()
    }
}
