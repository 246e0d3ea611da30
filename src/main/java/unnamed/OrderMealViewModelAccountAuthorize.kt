/*
 * Asks the API to authorize an account for a permission, sending the permission type's menuId with
 * the account and password, and returns the response as received.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.mealAccountAuthorize
import com.talvilia.business.base.net.ApiManger

internal suspend fun OrderMealViewModel.accountAuthorize(
    permissionType: PermissionType,
    userAccount: String,
    passWord: String
): BaseResponse<Any> {
    return ApiManger.INSTANCE.baseApiService.mealAccountAuthorize(
        permissionType.menuId,
        userAccount,
        passWord
    )
}
