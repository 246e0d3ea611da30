package unnamed

import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.net.ApiManger

/**
 * 点单界面输入密码后查询信息
 * @param memberInfo MemberInfo   解析的弹窗中输入密码返回的信息
 * @return BaseResponse<MemberInfoByCard>
 */
suspend fun queryMemberUsePwd(memberInfo: MemberInfo) =
    ApiManger.INSTANCE.baseApiService.queryMemberInfoDetail(memberInfo.phone)
