/*
 * Gates click handlers on a permission lookup behind a throttle. Both the Modifier extension and
 * permissionCheck share one top-level timestamp, so a call within the interval of the last
 * accepted one is dropped, even if it came from the other function. An accepted call runs the
 * action only when the response contains the type's menu id; otherwise it shows a toast.
 */
package unnamed

import androidx.compose.foundation.onClick
import androidx.compose.ui.Modifier

import com.talvilia.views.toast.ToastManager

var permissionlastClickTime: Long = 0

val listException = listOf("叫号", "远程协助", "正餐预订", "营销中心", "寄存", "点餐助手")

/** 防快速点击*/
fun Modifier.permissionClick(
    interval: Long = 500,
    type: PermissionType?,
    permission: PermissionRsp?,
    action: () -> Unit
): Modifier {
    return onClick {
        val time = System.currentTimeMillis()
        if (permissionlastClickTime == 0L || time - permissionlastClickTime >= interval) {
            permissionlastClickTime = time
            // A null type looks up id 0, and a null permission always fails the check.
            if (permission?.contains(type?.menuId ?: 0) == true) {
                action.invoke()
            } else {
                ToastManager.showToast("无该操作权限")
            }
        }
    }
}

fun permissionCheck(interval: Long = 500, type: PermissionType?, permission: PermissionRsp?, action: () -> Unit) {
    val time = System.currentTimeMillis()
    if (permissionlastClickTime == 0L || time - permissionlastClickTime >= interval) {
        permissionlastClickTime = time
        if (permission?.contains(type?.menuId ?: 0) == true) {
            action.invoke()
        } else {
            ToastManager.showToast("无该操作权限")
        }
    }
}

fun isException(typeName: String?): Boolean {
    if (typeName != null) {
        if (listException.contains(typeName)) return true
    }
    return false
}
