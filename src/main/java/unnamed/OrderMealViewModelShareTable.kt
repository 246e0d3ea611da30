package unnamed

import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

/**
 * 整桌授权
 * @param body RequestBody   all the params are here
 * @return BaseResponse<ShareTableReturnBean>
 */
suspend fun shareTable(body: RequestBody) = ApiManger.INSTANCE.baseApiService.shareTable(body)
