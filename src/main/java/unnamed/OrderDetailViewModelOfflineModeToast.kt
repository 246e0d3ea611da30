/*
 * Waits 200 ms, then says offline mode accepts only cash or on-account payment.
 */
package unnamed

import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.delay

suspend fun offlineModeToast() {
    delay(200)
    ToastManager.showToast("当前处于离线模式,暂不支持在线支付,请先使用现金、记账完成本订单")
}
