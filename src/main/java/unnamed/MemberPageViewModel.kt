/*
 * Runs a member management page: a paged member list, the selected member's details, and dialogs
 * for adding, editing, recharging, card handling, password change and coupon sending. Each action
 * reads fields of viewUiState and checks them locally. It then makes one call through request, and
 * its success handler copies the result back into viewUiState. That handler usually sets
 * showDialog to one of the DIALOG_ keys or closes a dialog through clearDialog. A selected member
 * goes from memberInfo, through a dispatched intent, to refreshMemberInfo, and later actions take
 * its phone or card number from currentShipInfo and currentMemberInfo. Cash and bookkeeping
 * payments first fetch a signing key, then sign the same fields they send, with cardId added for
 * chain stores.
 */
package unnamed

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.CouponSnapshotTaskDetail
import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.data.model.bean.Rule
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.DateUtil
import com.talvilia.business.member.MemberListPagingSource
import com.talvilia.business.member.enums.ActionTypeEnum
import com.talvilia.business.member.utils.MD5SortedKeySign
import com.talvilia.device.CPUUtils
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import okhttp3.RequestBody

/**
 * The type parameters are MemberUiState, MemberUiIntent and MemberEvent. Every change in the class
 * replaces viewUiState with a copy, so a later read in the same method sees the earlier copy.
 */
class MemberPageViewModel : BaseViewModel<MemberUiState, MemberUiIntent, MemberEvent>() {

    /**
     * Keys stored in showDialog to choose the open dialog. clearDialog takes the same keys and
     * sets showDialog back to "" for each of them.
     */
    val DIALOG_ADD_MEMBER = "DIALOG_ADD_MEMBER"
    val DIALOG_EDIT_MEMBER = "DIALOG_EDIT_MEMBER"
    val DIALOG_RECHARGE_MEMBER = "DIALOG_RECHARGE_MEMBER"
    val DIALOG_RECHARGE_CANCELLATION = "DIALOG_RECHARGE_CANCELLATION"
    val DIALOG_TRANS_INFO = "DIALOG_TRANS_INFO"
    val DIALOG_CANCEL_MEMBERSHIP = "DIALOG_CANCEL_MEMBERSHIP"
    val DIALOG_CHANGE_PASSWORD = "DIALOG_CHANGE_PASSWORD"
    val DIALOG_BINDING_CARD = "DIALOG_BINDING_CARD"
    val DIALOG_UNBINDING_CARD = "DIALOG_UNBINDING_CARD"
    val DIALOG_SEND_COUPON = "DIALOG_SEND_COUPON"


    /**
     * Six labels, one for each index that cardHandle handles, 0 to 5, in the same order.
     * Reordering them changes which action a position starts.
     */
    val cardHandleList = listOf(
        "清空余额",
        "退卡",
        "修改密码",
        "实体卡绑定",
        "实体卡解绑",
        "实体卡换卡",
        )

    /**
     * 自定义现金充值规则的标识
     */
    var CUSTOM_CASH_FLAG = 0
        private set

    /**
     * Each call builds a new source with size 10, which matches the pager config.
     */
    private val pagingSourceFactory = {
        MemberListPagingSource(this, 10)
    }
    /**
     * Pages hold 10 items, the first load is 10, and prefetching starts 1 item from the end.
     */
    private val pager = Pager(
        config = PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10),
        pagingSourceFactory = pagingSourceFactory
    )

    /**
     * Cached in viewModelScope, so collectors share the loaded pages across recompositions.
     */
    var memberListItems: Flow<PagingData<MembershipInfo>> = pager.flow.cachedIn(viewModelScope)

    /**
     * Launches refresh in viewModelScope so callers outside a coroutine can use it. The edit,
     * recharge-void, balance-clear, card-cancel, password and card-binding actions call it after
     * success.
     */
    fun refreshMemberList(){
        viewModelScope.launch {
            refresh()
        }
    }
    /**
     * Makes a new source from pagingSourceFactory and calls load with a Refresh for key 1, load
     * size 10 and placeholders enabled. The returned LoadResult is not kept.
     */
    private suspend fun refresh() {
        pagingSourceFactory().load(PagingSource.LoadParams.Refresh(1,10,true))
    }


    override fun initialState(): MemberUiState =
        MemberUiState()

    /**
     * Only RefreshMemberInfo is acted on, and other intents fall into the empty else and change
     * nothing. The state argument is not read. memberInfo is what dispatches RefreshMemberInfo.
     */
    override suspend fun handleIntent(intent: MemberUiIntent, state: MemberUiState) {
        when(intent){
            is MemberUiIntent.RefreshMemberInfo -> {
                refreshMemberInfo(intent.item)
            }
            else -> {

            }
        }

    }

    /**
     * The index follows the order of cardHandleList. Options 0 to 2 load member info before their
     * dialog opens; options 3 to 5 open their dialog at once. Out-of-range indexes do nothing.
     */
    fun cardHandle(index: Int){
        print("cardHandle :$index")
        // Indexes 0 to 2 go through rechargeInfo, which sets showDialog only after the member info
        // comes back. If that lookup fails, only a toast appears and no dialog opens.
        when(index){
            0 -> {//清空余额
                rechargeInfo(DIALOG_RECHARGE_CANCELLATION)

            }

            1 -> {//退卡
                rechargeInfo(DIALOG_CANCEL_MEMBERSHIP)
            }
            2 -> {//修改密码
                rechargeInfo(DIALOG_CHANGE_PASSWORD)
            }
            3-> {//绑卡
                // Binding a card and changing a card share one dialog type. Options 3 and 5 differ
                // only in which request the dialog sends later.
                viewUiState = viewUiState.copy(showDialog = DIALOG_BINDING_CARD )
            }

            4 -> {//解绑
                viewUiState = viewUiState.copy(showDialog = DIALOG_UNBINDING_CARD )
            }

            5 -> {//换绑
                viewUiState = viewUiState.copy(showDialog = DIALOG_BINDING_CARD )
            }
        }
    }

    /**
     * Changing the action filter reloads the transaction details right away.
     */
    fun setActionType(actionTypeEnum: ActionTypeEnum){
        // The state is copied before the reload because membershipTransDetail reads actionType
        // from viewUiState when it builds the body.
        viewUiState = viewUiState.copy(actionType =  actionTypeEnum.type)
        membershipTransDetail()
    }

    /**
     * Flags 0 to 3 are today, yesterday, last 7 days and last 30 days, with dates as yyyy-MM-dd.
     * Any other flag keeps the current range but still reloads.
     */
    fun setTime(flag: Int){

        // timeType is stored next to the dates and is sent in the body as well. The server gets
        // both the flag and the explicit range.
        when(flag){
            0-> viewUiState = viewUiState.copy(timeType = 0, startTime = DateUtil.getNowTime("yyyy-MM-dd"), endTime = DateUtil.getNowTime("yyyy-MM-dd"))//今天
            1-> viewUiState = viewUiState.copy(timeType = 1, startTime = DateUtil.timeToStryyyyMMDD(DateUtil.yesterdayTimestamp), endTime = DateUtil.timeToStryyyyMMDD(DateUtil.yesterdayTimestamp))//昨天
            2-> viewUiState = viewUiState.copy(timeType = 2, startTime = DateUtil.timeToStryyyyMMDD(DateUtil.last7DaysTimestamps), endTime = DateUtil.getNowTime("yyyy-MM-dd"))//近7天
            3-> viewUiState = viewUiState.copy(timeType = 3, startTime = DateUtil.timeToStryyyyMMDD(DateUtil.last30DaysTimestamps), endTime = DateUtil.getNowTime("yyyy-MM-dd"))//近30天
        }
        // Runs after the when, so the request body carries the new startTime, endTime and
        // timeType, or the old ones for an unknown flag.
        membershipTransDetail()

    }


    /**
     * Each dialog resets only its own fields and sets dialogType to "". An unknown key changes
     * nothing.
     */
    fun clearDialog(dialogType:String){
        // Because each branch sets only its own fields, shared data such as currentShipInfo,
        // currentMemberInfo and membershipTransDetail survive any dialog close.
        when(dialogType){
            DIALOG_ADD_MEMBER->{
                viewUiState = viewUiState.copy(showDialog =  "", memberCardNameLevel = null, addMemberSelectLevel =  -1, addMemberPhone = "", addMemberPassword = "",
                    addMemberPasswordConfirm = "", addMemberName = "", addMemberCalendarType = 0, addMemberBirthday = "", addMemberState = false)
            }
            DIALOG_EDIT_MEMBER->{
                viewUiState = viewUiState.copy(showDialog =  "", memberCardNameLevel = null, editMemberName = "", editMemberPhone = "", editMemberCalendarType = 0, editMemberBirthday = "", editMemberState = false, editCardLevelId = -1)
            }
            // Resetting selectRuleId to -1 makes recharge, cashRecharge and chargeRecharge refuse
            // to send until a rule is picked again. ruleList is emptied, so the custom-cash rule
            // comes back only with the next rechargeInfo.
            DIALOG_RECHARGE_MEMBER->{
                viewUiState = viewUiState.copy(isShowBtnLoading = false, showDialog =  "", mRechargeInfo = null,
                    ruleList = emptyList(), ruleListProportion = emptyList(), realAmount = 0, givingAmount = 0, selectRuleId = -1, payType = 0, isShowScanPay = false, isShowScanPaySuccess = false, showPayType = "")
            }
            // Also clears the revoke confirm and success flags that cancelRecharge and
            // clearRechargeAccount set. selectMembershipTrans goes back to -1, so rechargeInfo
            // stops taking phone and card number from a transaction row.
            DIALOG_RECHARGE_CANCELLATION->{
                viewUiState = viewUiState.copy(showDialog =  "", selectMembershipTrans = -1, mRechargeInfo = null, reason = "", isShowRevokeSureDialog = false, isShowRevokeSuccessDialog = false)
            }
            DIALOG_TRANS_INFO->{
                viewUiState = viewUiState.copy(showDialog =  "", selectMembershipTrans = -1)
            }
            DIALOG_CANCEL_MEMBERSHIP->{
                viewUiState = viewUiState.copy(showDialog =  "", mRechargeInfo = null, reason = "", isShowValidateDialog = false)
            }
            // Clears verificationCode, the value that smsCodeVerify stored and
            // saveMembershipPassword sends as smsCode.
            DIALOG_CHANGE_PASSWORD->{
                viewUiState = viewUiState.copy(showDialog =  "", verificationCode = "")
            }
            DIALOG_BINDING_CARD->{
                // Binding and unbinding reset the same card-read fields.
                viewUiState = viewUiState.copy(showDialog =  "",cardNo = "", scanCardNo = "", isShowPasswordDialog = false)
            }
            DIALOG_UNBINDING_CARD->{
                viewUiState = viewUiState.copy(showDialog = "",cardNo = "", scanCardNo = "", isShowPasswordDialog = false)
            }
            // Also clears showCouponDetail, filled by couponDetail, and couponList, filled by
            // listMerchantValidCoupon.
            DIALOG_SEND_COUPON->{
                viewUiState = viewUiState.copy(showDialog =  "", showCouponDetail = null, couponList = emptyList())
            }
        }

    }

    /**
     * currentShipInfo is set before the request, so it already points at the new item even if the
     * request fails.
     */
    fun refreshMemberInfo(item: MembershipInfo){
        viewUiState = viewUiState.copy(currentShipInfo = item)

        // The fetched detail goes to currentMemberInfo, which getMemberLevelDataListToEdit and
        // rechargeInfo read later. The list row itself stays in currentShipInfo.
        request(
            requestCall = {
                refreshMemberInfoRequest(item)
            },
            success = {
                viewUiState = viewUiState.copy(currentMemberInfo = it)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * Opens the add dialog only after the level list arrives: one copy sets both
     * memberCardNameLevel and showDialog to DIALOG_ADD_MEMBER. For a chain store, the card number
     * of currentShipInfo is sent, or "" when no member is selected.
     */
    fun getMemberLevelDataList(){
        request(
            requestCall = {
                if(UserManager.getLoginInfo()?.chainActivateState == 1){
                    ApiManger.INSTANCE.baseApiService.getMemberLevelDataList(membershipCardNo = viewUiState.currentShipInfo?.membershipCardNo?:"")
                }else{
                    ApiManger.INSTANCE.baseApiService.getMemberLevelDataList()
                }
            },
            success = {
                viewUiState = viewUiState.copy(memberCardNameLevel = it, showDialog = DIALOG_ADD_MEMBER)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * Makes the same request as getMemberLevelDataList, but success prefills the edit fields from
     * currentMemberInfo. refreshMemberInfo must therefore have filled currentMemberInfo for the
     * member being edited, or the fields fall back to "" and 0.
     */
    fun getMemberLevelDataListToEdit(){
        request(
            requestCall = {
                if(UserManager.getLoginInfo()?.chainActivateState == 1){
                    ApiManger.INSTANCE.baseApiService.getMemberLevelDataList(membershipCardNo = viewUiState.currentShipInfo?.membershipCardNo?:"")
                }else{
                    ApiManger.INSTANCE.baseApiService.getMemberLevelDataList()
                }
            },
            success = {
                var selectCardLevelId = -1
                it.cardLevelLists?.forEach{
                    // The loop has no break, so when two levels share the member's level name, the
                    // id of the last one in list order wins.
                    if(it.cardLevelName == viewUiState.currentMemberInfo?.cardLevelName){
                        selectCardLevelId = it.id
                    }
                }
                //处理如果用户编辑会员时没有级别名称，默认选择卡级别
                if(selectCardLevelId == -1){
                    it.cardLevelLists?.forEach{
                        // Reached only when no name matched. Again the last default level wins.
                        // With no default level, selectCardLevelId stays -1, which editMembership
                        // then rejects.
                        if(it.isDefaultLevel){
                            selectCardLevelId = it.id
                        }
                    }
                }

                viewUiState = viewUiState.copy(memberCardNameLevel = it, showDialog = DIALOG_EDIT_MEMBER, editMemberName = viewUiState.currentMemberInfo?.memberName?:"",
                    editMemberPhone = viewUiState.currentMemberInfo?.phone?:"", editMemberCalendarType = viewUiState.currentMemberInfo?.calendarType?:0, editMemberBirthday = viewUiState.currentMemberInfo?.birthday?:"", editCardLevelId = selectCardLevelId)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * The checks read the add-dialog fields from viewUiState in order: level, phone, then password
     * match. The first one that fails shows its toast and stops the call.
     */
    fun addMembership(){
        // -1 means no level has been picked; clearDialog resets the field to -1.
        if(viewUiState.addMemberSelectLevel == -1) { ToastManager.showToast("等级数据异常");return}
        val membershipConfigId = viewUiState.addMemberSelectLevel
        // Only emptiness is checked here; the toast text asks for 11 digits.
        if(viewUiState.addMemberPhone.isEmpty()) {ToastManager.showToast("请输入11位数字的手机号");return}
        // The password and its confirmation must match, and both are also sent in the body.
        if(viewUiState.addMemberPassword != viewUiState.addMemberPasswordConfirm) {ToastManager.showToast("密码不一致");return}
        // phone is kept in a local because clearDialog in the success branch empties
        // addMemberPhone before phone is used there.
        val phone = viewUiState.addMemberPhone

        // The body is built inside requestCall from the fields as they are then. On success,
        // phoneLast4MembershipTransDetail gets phone.substring(7): for the 11-digit phone
        // 12345678901 that is 8901, which membershipTransDetail then sends as phoneLast4.
        // setTime(3) sets a 30-day range and reloads with it.
        request(
            requestCall = {
                val body = RequestBodyBuilder()
                    .put("phone", viewUiState.addMemberPhone)
                    .put("membershipConfigId", membershipConfigId)
                    .put("password", viewUiState.addMemberPassword)
                    .put("confirmPassword", viewUiState.addMemberPasswordConfirm)
                    .put("vipName", viewUiState.addMemberName)
                    .put("birthday", viewUiState.addMemberBirthday)
                    .put("calendarType", viewUiState.addMemberCalendarType)
                    .build()
                ApiManger.INSTANCE.baseApiService.addMembership(body)
            },
            success = {
                ToastManager.showToast("开卡成功")
                clearDialog(DIALOG_ADD_MEMBER)
                viewUiState = viewUiState.copy(selectIndex = 1, phoneLast4MembershipTransDetail = phone.substring(7))
                //根据电话号码查询此用户，并显示在页面上
                setTime(3)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * Uses the same checks as addMembership, but the request passes only phone and level id to
     * addMembershipCashRequest, and success leads straight into the recharge dialog.
     */
    fun addMembershipCash(){
        if(viewUiState.addMemberSelectLevel == -1) { ToastManager.showToast("等级数据异常");return}
        val membershipConfigId = viewUiState.addMemberSelectLevel
        if(viewUiState.addMemberPhone.isEmpty()) {ToastManager.showToast("请输入11位数字的手机号");return}
        if(viewUiState.addMemberPassword != viewUiState.addMemberPasswordConfirm) {ToastManager.showToast("密码不一致");return}
        val phone = viewUiState.addMemberPhone

        // On success, the add dialog is cleared and rechargeInfo runs with the new phone and the
        // returned membershipCardNo. A null card number becomes "", which makes rechargeInfo fall
        // back to currentShipInfo.
        request(
            requestCall = {
                addMembershipCashRequest(phone, membershipConfigId)
            },
            success = {
                ToastManager.showToast("开卡成功")
                clearDialog(DIALOG_ADD_MEMBER)
                fsLogger.debug("phone:"+phone)
                rechargeInfo(key = DIALOG_RECHARGE_MEMBER, mobile = phone, membershipCardNoChain = it.membershipCardNo ?: "")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * Sends the edit fields that getMemberLevelDataListToEdit prefilled, and reloads the member
     * list on success.
     */
    fun editMembership(){
        val membershipConfigId = viewUiState.editCardLevelId
        // -1 means no level, whether none was selected or none was found when the edit dialog
        // opened.
        if(membershipConfigId == -1) { ToastManager.showToast("会员等级不能为空");return}
        request(
            requestCall = {
                val body = RequestBodyBuilder()
                    .put("phone", viewUiState.editMemberPhone)
                    .put("vipName", viewUiState.editMemberName)
                    .put("birthday", viewUiState.editMemberBirthday)
                    .put("calendarType", viewUiState.editMemberCalendarType)
                    .put("membershipConfigId", membershipConfigId)
                    .build()
                ApiManger.INSTANCE.baseApiService.editMembership(body)
            },
            success = {
                ToastManager.showToast("修改信息成功")
                clearDialog(DIALOG_EDIT_MEMBER)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * key decides what success does: the four keys handled below each open their dialog with
     * mRechargeInfo set. Any other key matches no branch, so the result is not stored.
     */
    fun rechargeInfo(key: String, mobile: String? = "", membershipCardNoChain: String? = ""){
        // An empty mobile or card number falls back to the member shown on the page. A null
        // argument is not treated as empty, so it turns into "" and skips that fallback.
        var phone: String = if(mobile?.isEmpty() == true){viewUiState.currentMemberInfo?.phone?:""}else{mobile ?: ""}
        var membershipCardNo:String = if(membershipCardNoChain?.isEmpty() == true){viewUiState.currentShipInfo?.membershipCardNo?:""}else{membershipCardNoChain ?: ""}

        //如果是清空余额，则正确赋值
        if(key == DIALOG_RECHARGE_CANCELLATION && viewUiState.selectMembershipTrans > -1 && (viewUiState.membershipTransDetail?.vipTransDetail?.size?:0) > viewUiState.selectMembershipTrans){
            // A transaction row is used only when selectMembershipTrans falls inside
            // vipTransDetail. With 3 rows, index 2 takes that row's phone and card number over any
            // passed or fallback value, while index 3 or -1 keeps them.
            phone = viewUiState.membershipTransDetail?.vipTransDetail?.get(viewUiState.selectMembershipTrans)?.phone?:""
            membershipCardNo = viewUiState.membershipTransDetail?.vipTransDetail?.get(viewUiState.selectMembershipTrans)?.membershipCardNo?:""
        }

        // Chain stores look members up by card number, other stores by phone. Only the key used
        // for the lookup must be non-empty; the other may be "".
        if(UserManager.getLoginInfo()?.chainActivateState == 1){//连锁版本用membershipCardNo检索
            if(membershipCardNo.isEmpty()) { ToastManager.showToast("参数错误");return}
        }else{//非连锁版本用phone
            if(phone.isEmpty()) {ToastManager.showToast("参数错误");return}
        }

        // rechargeInfoRequest gets both values, including the one that was not checked and may be
        // "".
        request(
            requestCall = {
                rechargeInfoRequest(membershipCardNo,phone)
            },
            success = {
                when(key){
                    DIALOG_RECHARGE_MEMBER->{//获取充值信息
                        val data = ArrayList<Rule>()
                        val propertyData =  ArrayList<Rule>()
                        // Rules are split in list order. For ruleTypes 0, null, 1, 0, data gets
                        // the first and fourth and propertyData the second and third.
                        it.ruleList.forEach {
                            // A null ruleType, or any value other than 0, goes to the property
                            // list. Only ruleType 0 counts as a cash rule.
                            if((it.ruleType == null) || (it.ruleType != 0)){
                                propertyData.add(it)
                            }else{
                                data.add(it)
                            }
                        }
                        //插入一个自定义现金
                        data.add(Rule(CUSTOM_CASH_FLAG,0,0))
                        // mRechargeInfo is kept whole. recharge, cashRecharge, chargeRecharge and
                        // getSignData later read its mobile and cardId.
                        viewUiState = viewUiState.copy(mRechargeInfo = it, showDialog = DIALOG_RECHARGE_MEMBER, ruleList = data, ruleListProportion = propertyData)
                    }

                    DIALOG_RECHARGE_CANCELLATION ->{//获取清空余额信息
                        viewUiState = viewUiState.copy(mRechargeInfo = it, showDialog = DIALOG_RECHARGE_CANCELLATION)
                    }
                    DIALOG_CANCEL_MEMBERSHIP ->{//获取退卡信息
                        viewUiState = viewUiState.copy(mRechargeInfo = it, showDialog = DIALOG_CANCEL_MEMBERSHIP)
                    }
                    DIALOG_CHANGE_PASSWORD ->{//获取改密码信息
                        viewUiState = viewUiState.copy(mRechargeInfo = it, showDialog = DIALOG_CHANGE_PASSWORD)
                    }
                }

            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * The body takes the filter and paging fields from viewUiState as they are at this point.
     * setTime, setActionType and onAction change them first and then call this, and addMembership
     * reaches it through setTime.
     */
    fun membershipTransDetail(){
        request(
            requestCall = {
                val body = RequestBodyBuilder()
                    .put("phoneLast4", viewUiState.phoneLast4MembershipTransDetail)
                    .put("startTime", viewUiState.startTime)
                    .put("endTime", viewUiState.endTime)
                    .put("timeType", viewUiState.timeType)
                    .put("actionType", viewUiState.actionType)
                    .put("pageNo", viewUiState.pageNo)
                    .put("pageSize", viewUiState.pageSize)
                    .build()
                ApiManger.INSTANCE.baseApiService.membershipTransDetail(body)
            },
            success = {
                viewUiState = viewUiState.copy(membershipTransDetail = it)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * Success sets the revoke success flag and reloads the list, but leaves showDialog as it is.
     * clearDialog(DIALOG_RECHARGE_CANCELLATION) resets both.
     */
    fun cancelRecharge(reason: String, paymentId: String){//作废充值
        request(
            requestCall = {
                cancelRechargeRequest(reason,paymentId)
            },
            success = {
                viewUiState = viewUiState.copy(isShowRevokeSuccessDialog = true)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    fun clearRechargeAccount(mobile: String, reason: String, code: String?, paymentId: String?){//清空余额
        // A non-empty paymentId voids that one recharge instead of clearing the whole balance;
        // mobile and code are then unused.
        if(!paymentId.isNullOrEmpty()){
            cancelRecharge(reason, paymentId)
            return
        }
        // Clearing the whole balance sends mobile, the optional code and reason. Its success
        // handling matches that of cancelRecharge.
        request(
            requestCall = {
                clearRechargeAccountRequest(mobile, code, reason)
            },
            success = {
                viewUiState = viewUiState.copy(isShowRevokeSuccessDialog = true)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * code and password may be null and are passed on as given. Success closes the cancel dialog,
     * which also drops mRechargeInfo and reason.
     */
    fun cancelMembership(mobile: String, reason: String, code: String?, password: String?){//退卡
        request(
            requestCall = {
                cancelMembershipRequest(mobile, code, reason, password)
            },
            success = {
                ToastManager.showToast("退卡成功")
                clearDialog(DIALOG_CANCEL_MEMBERSHIP)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * The phone comes from currentShipInfo, not from the arguments. smsCode is whatever
     * smsCodeVerify last stored in verificationCode, or "" after clearDialog.
     */
    fun saveMembershipPassword(password: String,newPassword: String,confirmPassword: String){
        request(
            requestCall = {
                val body = RequestBodyBuilder()
                    .put("phone", viewUiState.currentShipInfo?.phone?:"")
                    .put("password", newPassword)
                    .put("oldPassword", password)
                    .put("confirmPassword", confirmPassword)
                    .put("smsCode", viewUiState.verificationCode)
                    .build()
                ApiManger.INSTANCE.baseApiService.saveMembershipPassword(body)
            },
            success = {
                ToastManager.showToast("修改密码成功")
                clearDialog(DIALOG_CHANGE_PASSWORD)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * Only a non-empty phone is sent. Success sets verifyCodeCountdownState to true, and nothing
     * in this class sets it back.
     */
    fun sendSmsCode(phone: String){
        if(phone.isEmpty()){
            ToastManager.showToast("参数错误")
            return
        }
        request(
            requestCall = {
                sendSmsCodeRequest(phone)
            },
            success = {
                viewUiState = viewUiState.copy(verifyCodeCountdownState = true)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    fun smsCodeVerify(phone: String, smsCode: String){
        if(phone.isEmpty() || smsCode.isEmpty()){
            ToastManager.showToast("参数错误")
            return
        }
        // The body is built before the request from the arguments, not from the state.
        val body = RequestBodyBuilder()
            .put("phone", phone)
            .put("smsCode", smsCode)
            .build()
        request(
            requestCall = {
                smsCodeVerifyRequest(body)
            },
            success = {
                if(it){
                    // A true result stores the code for saveMembershipPassword and hides the SMS
                    // step. A false result leaves the state unchanged and only shows a toast.
                    viewUiState = viewUiState.copy(verificationCode = smsCode, isShowSmsCode = false)
                }else{
                    ToastManager.showToast("验证失败")
                }
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * password is not checked and may be empty. The body is built from the arguments before
     * request, not from viewUiState.
     */
    fun bindPhysicalCard(phone: String, cardNo: String, scanCardNo: String,password: String){
        // Checked in order: phone, card number, then inner code. The first empty one stops the
        // call with its own toast.
        if(phone.isEmpty()){
            ToastManager.showToast("参数错误-手机号不能为空")
            return
        }
        if(cardNo.isEmpty()){
            ToastManager.showToast("参数错误-会员卡号不能为空")
            return
        }
        if(scanCardNo.isEmpty()){
            ToastManager.showToast("参数错误-会员卡卡内码不能为空")
            return
        }
        val body = RequestBodyBuilder()
            .put("phone", phone)
            .put("physicalCardNo", cardNo)
            .put("scanCardNo", scanCardNo)
            .put("password", password)
            .build()
        request(
            requestCall = {
                bindPhysicalCardRequest(body)
            },
            success = {
                ToastManager.showToast("绑定成功")
                clearDialog(DIALOG_BINDING_CARD)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * Uses the same checks and body as bindPhysicalCard. Only the request and the toast differ,
     * and success also clears DIALOG_BINDING_CARD.
     */
    fun changePhysicalCard(phone:String,cardNo: String, scanCardNo: String,password: String){
        if(phone.isEmpty()){
            ToastManager.showToast("参数错误-手机号不能为空")
            return
        }
        if(cardNo.isEmpty()){
            ToastManager.showToast("参数错误-会员卡号不能为空")
            return
        }
        if(scanCardNo.isEmpty()){
            ToastManager.showToast("参数错误-会员卡卡内码不能为空")
            return
        }
        val body = RequestBodyBuilder()
            .put("phone", phone)
            .put("physicalCardNo", cardNo)
            .put("scanCardNo", scanCardNo)
            .put("password", password)
            .build()
        request(
            requestCall = {
                changePhysicalCardRequest(body)
            },
            success = {
                ToastManager.showToast("换绑成功")
                clearDialog(DIALOG_BINDING_CARD)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * Only phone is checked. Success clears DIALOG_BINDING_CARD, which resets the same fields as
     * DIALOG_UNBINDING_CARD.
     */
    fun unBindPhysicalCard(phone:String,password: String){
        if(phone.isEmpty()){
            ToastManager.showToast("参数错误")
            return
        }
        val body = RequestBodyBuilder()
            .put("phone", phone)
            .put("password", password)
            .build()
        request(
            requestCall = {
                unBindPhysicalCardRequest(body)
            },
            success = {
                ToastManager.showToast("解绑成功")
                clearDialog(DIALOG_BINDING_CARD)
                refreshMemberList()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true
        )
    }

    /**
     * Scan payment. The body is built from viewUiState when this is called. Success hides the
     * scan-pay view, shows the success view, and titles it through getPayTitle with the payType
     * the server returns.
     */
    fun recharge(code: String){
        val phone = viewUiState.mRechargeInfo?.mobile?:""
        // The code, the phone from mRechargeInfo, and a selected rule (selectRuleId other than -1)
        // are all required.
        if(code.isNotEmpty() && phone.isNotEmpty() && viewUiState.selectRuleId != -1){
            // Chain stores also send cardId; other stores send the same fields without it.
            val body: RequestBody = if(UserManager.getLoginInfo()?.chainActivateState == 1){
                RequestBodyBuilder()
                    .put("mobile", phone)
                    .put("ruleId", viewUiState.selectRuleId)
                    .put("realAmount", viewUiState.realAmount)
                    .put("givingAmount", viewUiState.givingAmount)
                    .put("code", code)
                    .put("cardId", viewUiState.mRechargeInfo?.cardId?:"")
                    .build()
            }else{
                RequestBodyBuilder()
                    .put("mobile", phone)
                    .put("ruleId", viewUiState.selectRuleId)
                    .put("realAmount", viewUiState.realAmount)
                    .put("givingAmount", viewUiState.givingAmount)
                    .put("code", code)
                    .build()
            }
            // dialogText is passed along with showLoading for the time the payment takes.
            request(
                requestCall = {
                    rechargeRequest(body)
                },
                success = {
                    val showPayType = getPayTitle(it.payType)
                    viewUiState = viewUiState.copy(isShowScanPay = false, isShowScanPaySuccess = true, showPayType = showPayType)
                },
                error = {
                    ToastManager.showToast(it.message)
                },
                showLoading = true,
                dialogText = "支付处理中"
            )
        }else{
            ToastManager.showToast("参数错误")
        }
    }

    fun getPayTitle(type:Int):String{

        // The mode is chosen from viewUiState.payType, not from the argument. type is used only
        // when payType is 0, to map 0, 1 and 2 to a title; anything else gives "其它".
        if(viewUiState.payType == 0){
            // Example: payType 0 with type 1 gives 支付宝支付, while a payType of 1 gives 现金-人民币 for
            // any type.
            return when(type){
                0-> "微信支付"
                1-> "支付宝支付"
                2-> "云闪付支付"
                else-> "其它"
            }
        }else{
            return "现金-人民币"
        }
    }

    /**
     * Fetches the signing key first; cashRecharge runs only on success, with that key.
     */
    fun getMerchantPrivateKey(){
        request(
            requestCall = {
                getMerchantPrivateKeyRequest()
            },
            success = {
                cashRecharge(it)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
            dialogText = "支付处理中"
        )
    }

    /**
     * Signs the same fields that cashRecharge puts in the body: mobile, ruleId, realAmount,
     * deviceSn, givingAmount, and cardId for chain stores. A field added to one side without the
     * other makes the sign differ from the body.
     */
    fun getSignData(signKey: String):String{
        // Pairs are collected with add and turned into one sign by generateSign with the key.
        // Values are added as strings, so a ruleId of 5 is signed as "5".
        val signObject = MD5SortedKeySign()
        signObject.add("mobile",viewUiState.mRechargeInfo?.mobile?:"")
        signObject.add("ruleId",viewUiState.selectRuleId.toString())
        signObject.add("realAmount",viewUiState.realAmount.toString())
        // deviceSn is read from CPUUtils.getCpuId both here and in each body that sends it. The
        // sign matches only if both reads give the same value.
        signObject.add("deviceSn",CPUUtils.getCpuId())
        signObject.add("givingAmount",viewUiState.givingAmount.toString())
        // cardId is signed only for chain stores, which matches the branch in cashRecharge that
        // sends it.
        if(UserManager.getLoginInfo()?.chainActivateState == 1){
            signObject.add("cardId", (viewUiState.mRechargeInfo?.cardId ?: "").toString())
        }

        return signObject.generateSign(signKey)

    }

    fun cashRecharge(signKey: String){
        val phone = viewUiState.mRechargeInfo?.mobile?:""
        // The request is sent only with a non-empty key, a phone from mRechargeInfo, and a
        // selected rule. Otherwise only a toast is shown.
        if(signKey.isNotEmpty() && phone.isNotEmpty() && viewUiState.selectRuleId != -1){
            // getSignData reads the same viewUiState fields while the body is built, so both see
            // one snapshot of the state.
            val body: RequestBody = if(UserManager.getLoginInfo()?.chainActivateState == 1){
                RequestBodyBuilder()
                    .put("mobile", phone)
                    .put("ruleId", viewUiState.selectRuleId)
                    .put("realAmount", viewUiState.realAmount)
                    .put("givingAmount", viewUiState.givingAmount)
                    .put("deviceSn", CPUUtils.getCpuId())
                    .put("sign",getSignData(signKey))
                    .put("cardId", viewUiState.mRechargeInfo?.cardId?:"")
                    .build()
            }else{
                RequestBodyBuilder()
                    .put("mobile", phone)
                    .put("ruleId", viewUiState.selectRuleId)
                    .put("realAmount", viewUiState.realAmount)
                    .put("givingAmount", viewUiState.givingAmount)
                    .put("deviceSn", CPUUtils.getCpuId())
                    .put("sign",getSignData(signKey))
                    .build()
            }
            // getPayTitle(-1) gives 现金-人民币 when payType is non-zero, and 其它 when payType is 0.
            request(
                requestCall = {
                    cashRechargeRequest(body)
                },
                success = {
                    val showPayType = getPayTitle(-1)
                    viewUiState = viewUiState.copy(isShowScanPay = false, isShowScanPaySuccess = true, showPayType = showPayType)
                },
                error = {
                    ToastManager.showToast(it.message)
                },
                showLoading = true,
                dialogText = "支付处理中"
            )
        }else{
            ToastManager.showToast("参数错误")
        }
    }

    /**
     * Null arguments are passed on as given. Success stores the detail in showCouponDetail, which
     * clearDialog(DIALOG_SEND_COUPON) clears.
     */
    fun couponDetail(couponId: String? = "", shopId: String? = "", templateId: String? = ""){
        request(
            requestCall = {
                couponDetailRequest(couponId, shopId, templateId)
            },
            success = {
                viewUiState = viewUiState.copy(showCouponDetail = it)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * Opens the send-coupon dialog only once the coupon list arrives, setting both in one copy.
     */
    fun listMerchantValidCoupon(){
        request(
            requestCall = {
                listMerchantValidCouponRequest()
            },
            success = {
                viewUiState = viewUiState.copy(showDialog = DIALOG_SEND_COUPON, couponList = it)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    fun getSwitchCase(){
        request(
            requestCall = {
                getSwitchCaseRequest()
            },
            success = {
                viewUiState = viewUiState.copy(switchState = it)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /**
     * Each map entry becomes one task detail, with the count first and the key second.
     */
    fun createSendCouponTask(sendCouponMap: Map<String, Int>, notifyList: List<String>){//发券
        // The target member's phone comes from currentShipInfo, the row picked in the list.
        val phone = viewUiState.currentShipInfo?.phone?:""
        val couponSnapshotTaskDetailList: ArrayList<CouponSnapshotTaskDetail> = arrayListOf()
        val notifyTypeList: ArrayList<Int> = arrayListOf()
        // Example: entries "A" to 2 and "B" to 1 give two details, (2, "A") and (1, "B"), in the
        // map's iteration order.
        sendCouponMap.forEach {
            couponSnapshotTaskDetailList.add(CouponSnapshotTaskDetail(it.value,it.key))
        }
        // Notify types: SMS is 1 and WeChat is 2. Labels that match neither are dropped.
        if(notifyList.contains("短信通知")) {notifyTypeList.add(1)}
        // With both labels chosen, the list is [1, 2] in that order, whatever the order of
        // notifyList.
        if(notifyList.contains("微信通知")) {notifyTypeList.add(2)}
        // Checked after the lists are built, so an empty phone or an empty selection ends with a
        // toast and no request.
        if(phone.isEmpty()){
            ToastManager.showToast("参数错误")
            return
        }
        if(couponSnapshotTaskDetailList.size == 0){
            ToastManager.showToast("请选择下发的优惠券")
            return
        }
        // sendCouponTimeType is always 1 here.
        val body = RequestBodyBuilder()
            .put("memberPhone", phone)
            .put("couponSnapshotTaskDetailList", couponSnapshotTaskDetailList)
            .put("notifyTypeList", notifyTypeList)
            .put("sendCouponTimeType", 1)
            .build()
        // Success closes the coupon dialog but does not reload the member list.
        request(
            requestCall = {
                createSendCouponTaskRequest(body)
            },
            success = {
                ToastManager.showToast("发券成功")
                clearDialog(DIALOG_SEND_COUPON)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
        )
    }

    /** 会员列表里点选一位会员：记下它在列表中的位置并刷新详情 */
    fun memberInfo(item: MembershipInfo) {
        // indexOf compares by MembershipInfo equality against memberListBean's list. When the item
        // is missing or the list is null, currentIndex keeps its old value.
        val index = viewUiState.memberListBean?.list?.indexOf(item) ?: -1
        if (index >= 0) viewUiState = viewUiState.copy(currentIndex = index)
        // Dispatching goes to handleIntent, which calls refreshMemberInfo with the same item.
        dispatch(MemberUiIntent.RefreshMemberInfo(item))
    }

    /** 交易明细按新的每页条数从第一页重新查询 */
    fun onAction(intent: MemberUserIntent, pageSize: Int) {
        // Only Reload is handled. pageNo goes back to 1 together with the new pageSize, and the
        // transaction details reload with both.
        when (intent) {
            MemberUserIntent.Reload -> {
                viewUiState = viewUiState.copy(pageSize = pageSize, pageNo = 1)
                membershipTransDetail()
            }
        }
    }

    /**
     * 记账充值：先取签名密钥，再带记账单号提交；签名与现金充值相同的字段。
     */
    fun getMerchantPrivateKeyToBookkeeping(payNo: String, realAmount: Int) {
        request(
            requestCall = {
                getMerchantPrivateKeyRequest()
            },
            success = {
                chargeRecharge(it, payNo, realAmount)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
            dialogText = "支付处理中"
        )
    }

    /**
     * Checks run in order: key, phone and rule, then amount. Example: a bookkeeping realAmount of
     * 500 against a viewUiState.realAmount of 500 passes, while 499 stops with a toast.
     */
    private fun chargeRecharge(signKey: String, payNo: String, realAmount: Int) {
        val phone = viewUiState.mRechargeInfo?.mobile ?: ""
        if (signKey.isEmpty() || phone.isEmpty() || viewUiState.selectRuleId == -1) {
            ToastManager.showToast("参数错误")
            return
        }
        if (realAmount != viewUiState.realAmount) {
            ToastManager.showToast("记账金额与充值金额不一致")
            return
        }
        // The builder is kept unbuilt so cardId can be added for chain stores. build runs only
        // inside requestCall.
        val builder = RequestBodyBuilder()
            .put("mobile", phone)
            .put("ruleId", viewUiState.selectRuleId)
            .put("realAmount", viewUiState.realAmount)
            .put("givingAmount", viewUiState.givingAmount)
            .put("deviceSn", CPUUtils.getCpuId())
            .put("payNo", payNo)
            .put("sign", getSignData(signKey))
        if (UserManager.getLoginInfo()?.chainActivateState == 1) {
            builder.put("cardId", viewUiState.mRechargeInfo?.cardId ?: "")
        }
        // Success hides the bookkeeping pay view and shows the success view titled 记账, without
        // calling getPayTitle.
        request(
            requestCall = {
                chargeRechargeRequest(builder.build())
            },
            success = {
                viewUiState = viewUiState.copy(isShowBookkeepingPay = false, isShowScanPaySuccess = true, showPayType = "记账")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            showLoading = true,
            dialogText = "支付处理中"
        )
    }

}
