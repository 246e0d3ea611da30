/*
 * Holds the handover log screen's state as Compose state and sends its network calls through the
 * inherited request helper. Each call either stores its result in a state field or shows a toast.
 * Building the initial state starts the cashier fetch. The two list fetches take their default
 * filters from the shared fields selectedCashier, timeInterval, pageNo and pageSize. Both
 * authorize methods, on success, clear the login dialog in viewUiState and navigate to the
 * handover detail route, and getSmsVerifyCode requests the code that the SMS path needs.
 */
package com.talvilia.business.handover.log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.api.getTurnLogList
import com.talvilia.business.base.api.getUnTurnLogList
import com.talvilia.business.base.api.printerTurnDetail
import com.talvilia.business.base.data.model.bean.changeWork.Cashier
import com.talvilia.business.base.data.model.bean.changeWork.TurnLog
import com.talvilia.business.base.data.model.bean.changeWork.UnTurnLog
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.views.toast.ToastManager
import java.util.Calendar

class HandoverLogsViewModel : BaseViewModel<HandoverLogsUiState, HandoverLogsUiIntent, HandoverLogsUiEvent>() {

    /**
     * Starts as true and is changed only through selectHandoverTab, so every tab switch also
     * passes through the page reset there.
     */
    private val _selectedHandoverTab: MutableState<Boolean> = mutableStateOf(true)

    // 选择交班还是不交班
    val selectedHandoverTab: State<Boolean> = _selectedHandoverTab

    // 交班时间
    val timeInterval = mutableStateOf<TimeInterval>(TimeInterval.Today)

    // 所有收银员
    private val _cashiers = mutableStateOf(emptyList<Cashier>())
    val cashiers: State<List<Cashier>> = _cashiers

    // 选中的收银员
    val selectedCashier: MutableState<Cashier> = mutableStateOf(Cashier.ALL)

    /**
     * Paging is shared by both list fetches as their defaults: pageNo starts at 1 and is reset by
     * selectHandoverTab, and pageSize starts at 10.
     */
    val pageNo = mutableStateOf(1)
    val pageSize = mutableStateOf(10)

    // 交班列表
    private val _turnLog = mutableStateOf<TurnLog?>(null)
    val turnLog: State<TurnLog?> = _turnLog

    // 不交班列表
    private val _unTurnLog = mutableStateOf<UnTurnLog?>(null)
    val unTurnLog: State<UnTurnLog?> = _unTurnLog

    /**
     * 初始化VM
     */
    override fun initialState(): HandoverLogsUiState {
        // The cashier request is fired while the initial state is built, so it starts as soon as
        // the view model is created and its result lands in _cashiers later.
        fetchCashierList()
        return HandoverLogsUiState()
    }

    override suspend fun handleIntent(intent: HandoverLogsUiIntent, state: HandoverLogsUiState) {
        TODO("Not yet implemented")
    }

    /**
     * 选择交班类型
     */
    fun selectHandoverTab(selected: Boolean) {
        // Only a real change resets pageNo, so reselecting the current tab keeps the page. No list
        // is fetched here.
        if (_selectedHandoverTab.value != selected) {
            _selectedHandoverTab.value = selected
            pageNo.value = 1
        }
    }

    /**
     * 获取收银员列表
     */
    private fun fetchCashierList() {
        // On success, Cashier.ALL is inserted at index 0 of the returned list, so three cashiers
        // become four entries with ALL first. On failure, the stack trace is only printed and
        // cashiers stays empty.
        request({
            ApiManger.INSTANCE.baseApiService.getCashiers()
        }, success = {
            it.add(0, Cashier.ALL)
            _cashiers.value = it
        }, error = {
            it.printStackTrace()
        }, true)
    }

    /**
     * 交班日志列表
     */
    fun fetchTurnLogList(
        userAccount: String = selectedCashier.value.userAccount,
        startTime: Long = timeInterval.value.getStartTime(),
        endTime: Long = timeInterval.value.getEndTime(),
        pageNo: Int = this.pageNo.value,
        pageSize: Int = this.pageSize.value,
    ) {
        // Moves the start to 00:00:00 of its day, so a start time of 15:30 becomes midnight of
        // that same date.
        val start = Calendar.getInstance().apply {
            timeInMillis = startTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }

        // Moves the end to 23:59:59 of its day, so the whole final day falls inside the queried
        // range.
        val end = Calendar.getInstance().apply {
            timeInMillis = endTime
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

        // Success replaces _turnLog with the new page. Failure shows the server message and keeps
        // the previous value.
        request({
            ApiManger.INSTANCE.baseApiService.getTurnLogList(
                userAccount,
                start.timeInMillis,
                end.timeInMillis,
                pageNo,
                pageSize
            )
        }, success = {
            _turnLog.value = it
        }, error = {
            ToastManager.showToast(it.message)
        }, true)
    }

    /**
     * 不交班日志列表
     */
    fun fetchUnTurnLogList(
        userAccount: String = selectedCashier.value.userAccount,
        pageNo: Int = this.pageNo.value,
        pageSize: Int = this.pageSize.value,
    ) {
        // No time range is sent for this list, so only the cashier and the paging filter it.
        request({
            ApiManger.INSTANCE.baseApiService.getUnTurnLogList(userAccount, pageNo, pageSize)
        }, success = {
            _unTurnLog.value = it
        }, error = {
            ToastManager.showToast(it.message)
        }, true)
    }


    /**
     * 显示开始时间选择框
     */
    fun showStartTimePickerDialog() {
        // The current interval is converted with toSpecifiedTimeInterval before the dialog flag is
        // raised, so the picker edits the converted interval.
        timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
        viewUiState.startTimeDatePickerDialog.value = true
    }

    /**
     * 显示结束时间选择框
     */
    fun showEndTimePickerDialog() {
        // Same conversion as for the start picker, then the end dialog flag is raised.
        timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
        viewUiState.endTimeDatePickerDialog.value = true

    }

    /**
     * 打印小票
     * @param turnId      交班Id
     * @param userAccount 收银员
     */
    fun printerTurnDetail(turnId: Int, userAccount: String?) {
        // userAccount may be null and is passed through as it is. Success only shows a
        // confirmation toast.
        request({
            ApiManger.INSTANCE.baseApiService.printerTurnDetail(turnId, userAccount)
        }, success = {
            ToastManager.showToast("补打交班单成功")
        }, error = {
            ToastManager.showToast(it.message)
        }, true)
    }

    /**
     * 交班账号登录授权
     */
    fun turnAccountAuthorize(
        turnAuthor: TurnAuthor,
        userAccount: String,
        passWord: String
    ) {
        // On success, the dialog state is set to null and the detail URL is built from the account
        // the user typed in.
        request(
            {
                // The fully qualified name calls the top-level function of the same name in this
                // package, not this method itself.
                com.talvilia.business.handover.log.turnAccountAuthorize(turnAuthor, userAccount, passWord)
            },
            success = {
                viewUiState.showLoginAuthorizeDialog.value = null
                val url = RouterUrls.Handover.Detail.createUrl(
                    turnAuthor.turnId,
                    userAccount,
                    turnAuthor.isOverDay
                )
                FSNavigatorManager.navigator.navigate(url)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * 短信验证码账号登录授权
     */
    fun turnSmsAuthorize(
        turnAuthor: TurnAuthor,
        mobile: String,
        code: String
    ) {
        // On success, the detail URL uses turnAuthor.userAccount and not the mobile number that
        // was entered.
        request(
            {
                // Qualified for the same reason as in turnAccountAuthorize, to reach the
                // package-level function.
                com.talvilia.business.handover.log.turnSmsAuthorize(turnAuthor, mobile, code)
            },
            success = {
                viewUiState.showLoginAuthorizeDialog.value = null
                val url = RouterUrls.Handover.Detail.createUrl(
                    turnAuthor.turnId,
                    turnAuthor.userAccount,
                    turnAuthor.isOverDay
                )
                FSNavigatorManager.navigator.navigate(url)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * 获取短信验证码
     * @param phone 手机号
     */
    fun getSmsVerifyCode(
        phone: String
    ) {
        // The number is checked locally first; an invalid one shows a toast and returns before any
        // request is made.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        val requestBody = RequestBodyBuilder()
            .put("mobile", phone)
            .put("smsType", "11")
            .build()
        // A successful response is ignored. Any failure shows a fixed message instead of the
        // server's message.
        request({
            ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
        }, success = {

        }, error = {
            ToastManager.showToast("验证码获取失败，请稍后再试！")
        }, false)
    }


}
