/*
 * Turns home-screen intents into navigation events, a rebuilt module list and settings fetches.
 * handleIntent maps icon clicks to a NavToModule event and rebuilds uiState's module list on
 * InitModuleList. On UpdateBaseSetting it starts the combined-setting and order-assistant
 * requests, whose results go to UserManager or syncCombineUserSetting. Push settings are fetched
 * only through the public getPushSetting and stored in Repository. The module list reads
 * UserManager's cached settings, so those settings show in the list only if they are loaded before
 * InitModuleList arrives.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.MealCateringType
import com.talvilia.business.base.data.model.bean.MainItem
import com.talvilia.business.base.repository.Repository
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class HomeViewModel : BaseViewModel<HomeViewState, HomeViewIntent, HomeEvent>() {

    override fun initialState() = HomeViewState()

    override suspend fun handleIntent(intent: HomeViewIntent, state: HomeViewState) {
        when (intent) {
            is HomeViewIntent.ModuleIconClick -> {
                sendEvent(
                    HomeEvent.NavToModule(
                        isWeb = intent.isWeb,
                        routerPath = intent.routerPath,
                    )
                )
            }

            is HomeViewIntent.InitModuleList -> {
                fsLogger.debug("接收到InitModuleList意图，开始初始化模块列表")
                initModuleList()
            }

            is HomeViewIntent.UpdateBaseSetting -> {
                fetchCombineUserSetting()
                queryOrderAssistantOpenState()
            }
        }
    }

    fun getPushSetting() {
        request(
            pushSettingRequest(),
            success = { pushSettingConfig ->
                Repository.setPushSettingConfig(pushSettingConfig)
            },
            error = {
            }
        )
    }

    private fun queryOrderAssistantOpenState() {
        // The state is compared as a string, by character order: "1" gives true, while "0" gives
        // false, and so does "-1", because '-' sorts before '0'.
        request(
            queryOrderAssistantOpenStateRequest(),
            success = {
                UserManager.saveOrderAssistantOpenState(it.state > "0")
            },
            error = {

            }
        )
    }

    private fun fetchCombineUserSetting() {
        request(
            combineUserSettingRequest(),
            success = { combineSetting ->
                viewModelScope.launch {
                    // This runs in viewModelScope, so the sync is tied to this view model's
                    // lifetime, and it is given the view model itself along with the fetched
                    // setting.
                    syncCombineUserSetting(
                        viewModel = this@HomeViewModel,
                        combineSetting = combineSetting
                    )
                }
            },
            error = {
            }
        )
    }

    private fun initModuleList() {
        fsLogger.debug("开始初始化模块列表")
        val moduleItemList = arrayListOf<MainItem>()
        with(moduleItemList) {
            // The third argument is true unless cateringType equals ORDER_MEAL_MODE's code; a null
            // baseSetting also yields true, since null never equals an Int.
            add(MainItem("桌台", "home/ic_main_table.png", UserManager.baseSetting?.cateringType != MealCateringType.ORDER_MEAL_MODE.typeInt))
            add(MainItem("订单", "home/ic_main_order.png"))
            add(MainItem("接单", "home/ic_main_taking_order.png"))
            // This mirrors the table item's check, but against FULL_MEAL_MODE instead.
            add(MainItem("点单", "home/ic_main_order_meal.png", UserManager.baseSetting?.cateringType != MealCateringType.FULL_MEAL_MODE.typeInt))
            add(MainItem("报表", "home/ic_main_report.png"))
            add(MainItem("会员", "home/ic_main_member.png"))
            add(MainItem("沽清", "home/ic_main_sell_out.png"))
            add(MainItem("交班", "home/ic_main_handing_off.png"))
            // Only an explicit true adds this item; a null setting or switch leaves it out, giving
            // 18 modules instead of 19.
            if (UserManager.callNumSetting?.callNumberSwitch == true) {
                add(MainItem("叫号", "home/ic_main_call_number.png"))
            }
            add(MainItem("订金", "home/ic_main_deposit.png"))
            add(MainItem("正餐预订", "home/ic_main_dinner_book.png"))
            add(MainItem("排队", "home/ic_main_queue.png"))
            add(MainItem("挂账", "home/ic_main_credit.png"))
            add(MainItem("寄存", "home/ic_main_deposit_bussiness.png"))
            add(MainItem("打印", "home/ic_main_print.png"))
            add(MainItem("设置", "home/ic_main_setting.png"))
            add(MainItem("商户后台", "home/ic_main_merchant_server.png"))
            add(MainItem("营销中心", "home/ic_main_marketing_center.png"))
            add(MainItem("点餐助手", "home/ic_order_assistant.webp"))
        }
        fsLogger.debug("模块列表构建完成，共${moduleItemList.size}个模块")
        
        // 打印模块列表内容
        val moduleNames = moduleItemList.map { it.itemName }
        fsLogger.debug("模块列表内容: $moduleNames")

        // 直接更新列表
        fsLogger.debug("清空原有列表，当前列表大小: ${uiState.moduleItemList.size}")
        // Clearing before adding means repeated InitModuleList intents replace the list rather
        // than append duplicates; the existing list object is changed in place rather than
        // replaced.
        uiState.moduleItemList.clear()
        uiState.moduleItemList.addAll(moduleItemList)
        fsLogger.debug("模块列表更新完成，新列表大小: ${uiState.moduleItemList.size}")
    }
}
