/*
 * Shows a toast, then runs updateTableAfterClear for the given cart on the IO dispatcher,
 * suspending until it finishes.
 */
package unnamed

import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TableViewModel.clearTableAndRefresh(shopCarId: String?) {
    ToastManager.showToast("已清台")
    withContext(Dispatchers.IO) {
        //局部更新
        updateTableAfterClear(shopCarId)
    }
}
