/*
 * Passes the caller-built request body to getCashierAuthMenuList and returns that call's result
 * unchanged.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

suspend fun fetchPermissionList(permissionRequestBody: RequestBody) =
    ApiManger.INSTANCE.baseApiService.getCashierAuthMenuList(permissionRequestBody)
