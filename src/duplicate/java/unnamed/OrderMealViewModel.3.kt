/*
 * View model for the meal-ordering screen that handles dish sell-out, member lookup and login,
 * member password and activity queries, and saving the shopping car while offline. Most actions
 * wrap one suspend API call in request() and turn the successful result into an OrderMealEvent
 * sent to the UI, with failures ignored except in membershipDetail. Shared screen data lives in
 * viewUiState, which queryMemberUsePwd also rewrites directly. The three usePoint fields hold the
 * last balance-use parameters, and checkUsePointsParamsSame compares them with the current member.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.DishUnit
import com.talvilia.localservice.ShopCarUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * All three usePoint fields start as null and are read only by checkUsePointsParamsSame,
     * against the current combineMemberInfo and the autoUsePoints argument.
     */
    private var usePointLastMemberRechargeAmount: Int? = null
    private var usePointLastMemberUsePoints: Double? = null
    private var usePointAuto: Boolean? = null
    /**
     * Does nothing unless the offline state is on. A non-blank member phone, an overall activity,
     * or mixed payment with an online part each set the force-online flag. The car is then saved
     * on the IO dispatcher.
     */
    private fun checkOfflineStateAndSaveShopCar() {
        if (viewUiState.offLineState.value) {
            val shoppingCar = viewUiState.shoppingCar
            // Runs only when the phone is non-null and not blank, and syncs the local fast car
            // before setting the force-online flag.
            if (shoppingCar?.memberPhone.isNullOrBlank().not()) {
                syncLocalFastShopCar()
                ShopCarUtil.setForceSwitchOnline(true)
            }
            // 混合支付会强制转线上
            val hasOnlinePay = orderDetailVM.viewUiState.orderDetail.hasOnlinePay()
            if (viewUiState.containsOverAllActivity || hasOnlinePay) {
                ShopCarUtil.setForceSwitchOnline(true)
            }
            viewUiState.shoppingCar?.let {
                viewModelScope.launch(Dispatchers.IO) {
                    // Reads shoppingCar again inside the coroutine, so the save uses whatever car
                    // is current when the IO job runs and skips it if that is null by then.
                    viewUiState.shoppingCar?.let {
                        ShopCarUtil.saveCurrentFastShopCar(it)
                    }
                }
            }
        }
    }

    /**
     * @param stockType 商品库存类型(0:当前可售，1：起售库存，2:设置每日售罄数)
     * @param sellOutPerDayCount 每日设置的售罄数
     */
    fun sellOut(
        dishId: String,
        sizeId: String,
        unitName: String?,
        count: Int,
        sellout: Boolean,
        stockType: Int,
        sellOutPerDayCount: Int,
        totalSellOutPerDayCount: Int
    ) {

        // The API result is passed as `it` to SellOutResultEvent. Failure sends no event, and a
        // loading indicator is requested.
        request({
            realSellout(
                dishId,
                sizeId,
                unitName,
                count,
                sellout,
                stockType,
                sellOutPerDayCount,
                totalSellOutPerDayCount
            )
        }, {
            sendEvent { OrderMealEvent.SellOutResultEvent(true, it) }
        }, {
        }, showLoading = true)
    }

    private suspend fun realSellout(
        dishId: String,
        sizeId: String,
        unitName: String?,
        count: Int,
        sellOut: Boolean,
        stockType: Int,
        sellOutPerDayCount: Int,
        totalSellOutPerDayCount: Int
    ): LeposBaseRsp<Boolean> {
        // A null unit name is looked up as an empty string. If no DishUnit matches, the multiple
        // falls back to 1.
        val dishUnit = DishUnit.getByUnitName(unitName ?: "")
        // Count is converted to base units, so a count of 3 in a unit whose multiple is 10 is sent
        // as 30, and in an unknown unit as 3.
        val realSellouCount = count * (dishUnit?.multiple ?: 1)
        val requestBody = RequestBodyBuilder()
            .put(
                "dishList", arrayListOf(
                    DishSize(dishId, sizeId)
                )
            )
            .put("sellOutCount", realSellouCount)
            .put("sellOutFlag", sellOut)
            .put("stockType", stockType)
            .put("sellOutPerDayCount", sellOutPerDayCount)
            .put("totalSellOutPerDayCount", totalSellOutPerDayCount)
            .build()
        // Returns the raw response, so request() in sellOut decides between its success and
        // failure paths.
        return ApiManger.INSTANCE.baseApiService.sellOut(requestBody)
    }

    /**
     * 根据手机号后4位查询会员账号
     * @param phoneLast4 手机号后四位 或 手机号
     */
    private fun findMembershipByLast4(phoneLast4: String, isQuickPay: Boolean = false) {
        // The result and the isQuickPay flag go to the UI in QueryMemberListEvent, which is
        // separate from the chain-list event used by fuzzy search.
        request(
            block = {
                findMembershipByLast4Api(phoneLast4)
            },
            {
                sendEvent { OrderMealEvent.QueryMemberListEvent(true, it, isQuickPay) }
            },
            {
            }, showLoading = true
        )
    }
    /**
     * 根据手机号后4位查询会员账号
     * @param fuzzyText 手机号后四位 或 手机号 或 名字
     */
    private fun findMembershipByFuzzyText(fuzzyText: String, isQuickPay: Boolean = false) {
        // Fuzzy-text results arrive as QueryMemberChainListEvent rather than QueryMemberListEvent,
        // carrying the same isQuickPay flag.
        request(block = {
            findMembershipByFuzzyTextApi(fuzzyText)
        }, success = {
            sendEvent {
                OrderMealEvent.QueryMemberChainListEvent(true, it, isQuickPay)
            }
        }, failed = {
        }, showLoading = true)
    }

    /**
     * 查询当前会员账号信息
     * @param membershipCardNo 会员卡号
     */
    private fun queryCurrentMemberInfo(phoneLast4: String, membershipCardNo: String?) {
        // 已激活连锁时，请求详情接口
        if (UserManager.getLoginInfo()?.chainActivateState == 1) {
            // With chain activation state 1, the lookup is by card number, which may be null here.
            // phoneLast4 is ignored.
            request(block = {
                queryCurrentMemberInfoByCardNo(membershipCardNo)
            }, success = {
                // 查询到会员账号后，单独查询当前会员卡信息
                sendEvent { OrderMealEvent.QueryMemberCardInfoEvent(true, it) }
            }, failed = {
            }, showLoading = false)
            // Returning here keeps the phone-based lookup from also running in the chain-activated
            // case.
            return
        }
        // 查找会员列表
        request(block = {
            queryCurrentMemberInfoByPhone(phoneLast4)
        }, success = {
            sendEvent {
                OrderMealEvent.QueryCurrentMemberEvent(true, it)
            }
        }, failed = {
        }, showLoading = false)
    }

    /**生成连锁会员登录的详情订单*/
    private fun membershipDetail(membershipCardNo: String, shoppingCar: ShoppingCar, isQuickPay: Boolean) {
        // No showLoading is passed, so request's default applies. This is the only request here
        // whose failure shows a warning toast.
        request(block = { membershipDetailApi(membershipCardNo) }, success = {
            sendEvent {
                OrderMealEvent.MembershipDetailEvent(true, shoppingCar, it, isQuickPay)
            }
        }, failed = {
            ToastUtils.showWarning("会员信息查询错误！")
        })
    }

    /** 连锁会员登录，创建订单*/
    private fun memberChainLogin(
        memberChainInfo: MemberChainInfo,
        showLoading: Boolean = true,
        isQuickPay: Boolean = false
    ) {
        // The original memberChainInfo and isQuickPay flag travel with the login result, so the
        // event handler has the login input as well as the response.
        request(block = { memberChainLoginApi(memberChainInfo) }, success = {
            sendEvent {
                OrderMealEvent.MemberChainLoginEvent(true, memberChainInfo, isQuickPay, it)
            }
        }, failed = {
        }, showLoading = showLoading)
    }

    /** 会员登录，创建订单*/
    private fun memberLogin(
        memberInfo: MemberInfo,
        showLoading: Boolean = true,
        isQuickPay: Boolean = false
    ) {
        // Mirrors memberChainLogin for a non-chain MemberInfo and sends MemberLoginEvent instead.
        request(block = { memberLoginApi(memberInfo) }, success = {
            sendEvent {
                OrderMealEvent.MemberLoginEvent(true, memberInfo, isQuickPay, it)
            }
        }, failed = {
        }, showLoading = showLoading)
    }


    /**查询会员是否设置了密码*/
    private fun queryMemberUsePwd(memberInfo: MemberInfo) {
        if (UserManager.getLoginInfo()?.chainActivateState == 1) {
            // When chain-activated, no request is made: the password flag and card data come from
            // the given memberInfo. If combineMemberInfo is null, it stays null.
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                    memberCard = MemberInfoByCard(
                        memberInfo.phone,
                        memberInfo.vipName.orEmpty(),
                        memberInfo.rechargeCardAmount,
                        memberInfo.usePassword,
                        memberInfo.rechargeCardGivingAmount
                    ),
                    memberInfo = viewUiState.combineMemberInfo?.memberInfo?.copy(usePassword = memberInfo.usePassword),
                    usePassword = memberInfo.usePassword
                )
            )
            // This requires combineMemberInfo and its memberInfo to be set before the call,
            // because the non-null assertion throws otherwise.
            GlobalStateManager.state.setCurrentMember(viewUiState.combineMemberInfo?.memberInfo!!)
            return
        }


        // Outside chain activation, the password flag is fetched from the API and delivered as
        // QueryMemberUsePwdEvent.
        request(block = { queryMemberUsePwdApi(memberInfo) }, success = {
            sendEvent { OrderMealEvent.QueryMemberUsePwdEvent(true, it) }
        }, failed = {
        }, showLoading = false)
    }

    /**获取会员优惠活动*/
    private fun getMemberActivityList() {
        // A missing shopCarId is sent as an empty string rather than skipping the request.
        request(block = {
            ApiManger.INSTANCE.baseApiService.getVipPreferential(viewUiState.shopCarId ?: "")
        }, success = {
            sendEvent { OrderMealEvent.MemberActivityListEvent(true, it) }
        }, failed = {
        }, showLoading = false)
    }


    /** 检查使用余额参数是否与上次相同*/
    private fun checkUsePointsParamsSame(autoUsePoints: Boolean): Boolean {
        // Returns true only when all three values match, and null equals null. While usePointAuto
        // is still null, a non-null autoUsePoints never matches, so the result is false.
        val lastMemberRechargeAmount = viewUiState.combineMemberInfo?.memberRechargeAmount
        val lastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints
        return (lastMemberRechargeAmount == usePointLastMemberRechargeAmount &&
                lastMemberUsePoints == usePointLastMemberUsePoints &&
                autoUsePoints == usePointAuto)
    }

}
