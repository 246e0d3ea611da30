/*
 * Reads the raw bytes of one bundled drawable through the generated Res accessor, suspending while
 * it reads, then shows the byte count in a toast.
 */
package unnamed

import com.talvilia.facade.generated.resources.Res
import com.talvilia.views.toast.ToastManager
import org.jetbrains.compose.resources.ExperimentalResourceApi

/** The resource-usage sample's "Load Image": reads a drawable's bytes through Res and tells their size. */
@OptIn(ExperimentalResourceApi::class)
suspend fun resClassUsageCoroutine() {
    val bytes = Res.readBytes("drawable/test_res_class_2.png")
    ToastManager.showToast("test_res_class_2.png: ${bytes.size} bytes")
}
