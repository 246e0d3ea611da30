package unnamed

import com.talvilia.business.base.api.mealSmsAuthorize
import com.talvilia.business.base.net.ApiManger

/**
 * 发送验证码授权
 * @param mobile String   手机号/工号
 * @param code String   验证码
 * @return BaseResponse<Any>
 */
suspend fun smsAuthorize(permissionType: PermissionType, mobile: String, code: String) = ApiManger.INSTANCE.baseApiService.mealSmsAuthorize(permissionType.menuId, mobile, code)
