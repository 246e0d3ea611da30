/*
 * Keeps the form for creating a deposit ticket as Compose state fields that the page reads and
 * writes directly, and loads the staff list once when constructed. createTicket takes the current
 * field values by default, validates them in a fixed order, sends the request through the base
 * class request helper, and on success shows a toast and clears the form. The picker functions
 * replace the item list with whatever the picker hands back. The UI state, intent and event types
 * are empty, so handleIntent does nothing.
 */
package com.talvilia.business.deposit.index.subpage.add

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.deposit.index.DayCount
import com.talvilia.business.deposit.picker.DepositPickerPage
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.viewmodel.viewModelScope

class DepositAddViewModel : BaseViewModel<DepositAddUiState, DepositAddUiIntent, DepositAddUiEvent>() {
    override fun initialState(): DepositAddUiState {
        return DepositAddUiState()
    }

    /**
     * Starts empty, is replaced wholesale by picker results, and blocks submission while empty.
     */
    val depositList: MutableState<List<ObjectDeposit.Dish>> = mutableStateOf(emptyList())
    val customerName: MutableState<String> = mutableStateOf("")
    val customerPhone: MutableState<String> = mutableStateOf("")
    /**
     * Null until a day count is chosen; createTicket sends only its count and refuses to submit
     * while it is null.
     */
    val depositDayCount: MutableState<DayCount?> = mutableStateOf(null)
    /**
     * Optional: when null, the request carries a null waiter account and name.
     */
    val waiter: MutableState<Staff?> = mutableStateOf(null)
    val depositRemark: MutableState<String> = mutableStateOf("")
    /**
     * Starts true, and reset does not touch it, so a changed choice carries over to the next
     * ticket.
     */
    val printTicketFlag: MutableState<Boolean> = mutableStateOf(true)

    /**
     * 店员信息
     */
    private val _accounts = mutableStateOf<List<Staff>>(emptyList())
    /**
     * Read-only view of _accounts, so only this view model can replace the staff list.
     */
    val waiters: State<List<Staff>> = _accounts

    init {
        // Runs once per view model instance; a failure is ignored and the staff list stays empty.
        request(
            block = { ApiManger.INSTANCE.baseApiService.getAccountList() },
            success = { _accounts.value = it },
            error = {}
        )
    }

    override suspend fun handleIntent(
        intent: DepositAddUiIntent,
        state: DepositAddUiState
    ) {
    }

    /**
     * 创建寄存单
     */
    fun createTicket(
        customerName: String = this.customerName.value.trim(),
        customerPhone: String = this.customerPhone.value.trim(),
        depositDayCount: Int? = this.depositDayCount.value?.count,
        dishList: List<ObjectDeposit.Dish> = this.depositList.value,
        waiter: Staff? = this.waiter.value,
        depositRemark: String? = this.depositRemark.value,
        printTicketFlag: Boolean? = this.printTicketFlag.value,
    ) {
        // Checks stop at the first failure and show one toast, so an empty item list and empty
        // name show only the item message; trimmed whitespace-only input counts as empty.
        if (dishList.isEmpty()) return ToastManager.showToast("请添加寄存物品")
        if (customerName.isEmpty()) return ToastManager.showToast("请输入寄存人姓名")
        if (customerPhone.isEmpty()) return ToastManager.showToast("请输入寄存人手机号")
        if (depositDayCount == null) return ToastManager.showToast("请选择寄存天数")
        val request = ObjectDeposit.CreateTicket.Request(
            customerName = customerName,
            customerPhone = customerPhone,
            depositDayCount = depositDayCount,
            dishList = dishList,
            waiterAccount = waiter?.userAccount,
            waiterName = waiter?.userName,
            depositRemark = depositRemark,
            printTicketFlag = printTicketFlag
        )
        // A failed request is ignored here and the form keeps its values, so the user can submit
        // again.
        request(
            block = { ApiManger.INSTANCE.baseApiService.createTicket(request) },
            success = {
                ToastManager.showToast("寄存物品成功")
                reset()
            },
            error = {}
        )
    }

    /**
     * Opens the item picker with the items chosen so far and keeps what it hands back. The wait
     * runs on the view model's scope, so it outlives the page's composition while the picker shows.
     */
    suspend fun addDishAndNavigate(navigator: Navigator) {
        viewModelScope.launch {
            depositList.value = DepositPickerPage.navigateForResult(navigator, depositList.value)
        }
    }

    /**
     * Opens the item picker with nothing chosen, from the empty list.
     */
    suspend fun addDishFromEmpty(navigator: Navigator) {
        // No current list is passed, so the picker's result replaces any items already chosen.
        viewModelScope.launch {
            depositList.value = DepositPickerPage.navigateForResult(navigator)
        }
    }

    /**
     * 重置表单内容
     */
    private fun reset() {
        // Clears every input except printTicketFlag.
        customerName.value = ""
        customerPhone.value = ""
        depositDayCount.value = null
        waiter.value = null
        depositRemark.value = ""
        depositList.value = emptyList()
    }


}
