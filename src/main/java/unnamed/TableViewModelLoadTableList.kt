/*
 * Assembles table state on the IO dispatcher, pauses 200 ms, then runs selection on Main, which
 * reads the state that assembly just set.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Load table list and refresh selection status.
 */
internal suspend fun TableViewModel.loadTableList(tableListBean: AllTypeTableListBean) {
    withContext(Dispatchers.IO) {
        assembleTableList(tableListBean)
    }
    delay(200)
    withContext(Dispatchers.Main) {
        refreshTableSelection()
    }
}
