/*
 * Chooses which recharge-card endpoint to call from the current login state and hands that
 * endpoint's response back unchanged.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.RechargeInfo
import com.talvilia.business.base.net.ApiManger

/**
 * 储值卡信息接口：
 * - 链上会员开通成功（`chainActivateState == 1`）走 `rechargeInfoChain`，按会员卡号查询
 * - 其他状态走 `rechargeInfo`，按手机号查询
 */
internal suspend fun loadRechargeInfo(
    membershipCardNo: String,
    phone: String,
): BaseResponse<RechargeInfo> {
    val loginInfo = UserManager.loginInfo
    // A null loginInfo makes the safe-call comparison false, so the phone-based query runs, as it
    // does for any state other than 1.
    return if (loginInfo?.chainActivateState == 1) {
        ApiManger.INSTANCE.baseApiService.rechargeInfoChain(
            membershipCardNo,
        )
    } else {
        ApiManger.INSTANCE.baseApiService.rechargeInfo(
            phone,
        )
    }
}
