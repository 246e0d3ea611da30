/*
 * Shows a network connection error toast after waiting 200 ms.
 */
package unnamed

import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.delay

suspend fun networkErrorToast() {
    delay(200)
    ToastManager.showToast("网络连接错误")
}
