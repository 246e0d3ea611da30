/*
 * Drives the home screen from intents. A module grid is rebuilt in uiState, a tapped icon becomes
 * a navigation event, and settings are refreshed from the server. Settings requests go through the
 * request helper, and their results are stored in UserManager or Repository rather than in view
 * state. initModuleList reads the base and call-number settings already saved in UserManager, so
 * the grid reflects only what was stored before InitModuleList is handled.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.MealCateringType
import com.talvilia.business.base.data.model.bean.MainItem
import com.talvilia.business.base.repository.Repository
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class HomeViewModel : BaseViewModel<HomeViewState, HomeViewIntent, HomeEvent>() {

    override fun initialState() = HomeViewState()

    override suspend fun handleIntent(intent: HomeViewIntent, state: HomeViewState) {
        when (intent) {
            is HomeViewIntent.InitModuleList -> {
                initModuleList()
            }

            is HomeViewIntent.ModuleIconClick -> {
                // Forwards the tapped module's web flag and router path unchanged; navigation
                // itself is left to whoever collects the event.
                sendEvent(HomeEvent.NavToModule(intent.isWeb, intent.routerPath))
            }

            is HomeViewIntent.UpdateBaseSetting -> {
                fetchCombineUserSetting()
                queryOrderAssistantOpenState()
            }

        }
    }

    /**
     * Not reached from handleIntent, so callers must invoke it directly; on success the config is
     * stored through Repository.
     */
    fun getPushSetting() {
        request(block = {
            getPushSettingRequest()
        }, success = {
            Repository.setPushSettingConfig(it)
        }, error = {
            // 提交请求失败
        }, autoToast = false, isShowDialog = false)
    }

    /**
     * 查询点餐助手开通状态
     */
    private fun queryOrderAssistantOpenState() {
        // state is compared as a string, lexicographically, so "1" or "10" is saved as open while
        // "0" is saved as not open.
        request(block = {
            queryOrderAssistantOpenStateRequest()
        }, success = {
            UserManager.saveOrderAssistantOpenState(it.state > "0")
        }, error = {
            // 提交请求失败
        }, isShowDialog = false)
    }

    private fun fetchCombineUserSetting() {
        // The success callback launches applyCombineUserSetting as a separate coroutine in
        // viewModelScope, so that work is tied to the view model's lifetime.
        request(block = {
            fetchCombineUserSettingRequest()
        }, success = { combineSetting ->
            viewModelScope.launch { applyCombineUserSetting(combineSetting) }
        }, error = {
            // 提交请求失败
        }, isShowDialog = false)
    }

    /**
     * 初始化模块列表
     */
    private fun initModuleList() {
        // Builds a fresh list and swaps it in at the end, so repeated InitModuleList intents
        // replace the grid instead of appending duplicate tiles.
        val moduleItemList = arrayListOf<MainItem>()
        // The third argument is false only when the saved catering type equals order-meal mode;
        // with no base setting saved, the null comparison yields true.
        moduleItemList.add(
            MainItem(
                "桌台",
                "home/ic_main_table.png",
                UserManager.getBaseSetting()?.cateringType != MealCateringType.ORDER_MEAL_MODE.typeInt
            )
        )
        moduleItemList.add(
            MainItem(
                "订单",
                "home/ic_main_order.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "接单",
                "home/ic_main_taking_order.png",
            )
        )
        // The third argument is false only when the catering type equals full-meal mode, and is
        // true when no base setting is saved.
        moduleItemList.add(
            MainItem(
                "点餐",
                "home/ic_main_order_meal.png",
                UserManager.getBaseSetting()?.cateringType != MealCateringType.FULL_MEAL_MODE.typeInt
            )
        )
        moduleItemList.add(
            MainItem(
                "报表",
                "home/ic_main_report.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "会员",
                "home/ic_main_member.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "沽清",
                "home/ic_main_sell_out.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "交班",
                "home/ic_main_handing_off.png",
            )
        )
        //叫号
        val isShowCallNum = UserManager.getCallNumSetting()?.callNumberSwitch == true
        // The call-number tile is omitted unless the saved setting has callNumberSwitch true; a
        // missing setting or a null switch counts as off.
        if (isShowCallNum)
            moduleItemList.add(
                MainItem(
                    "叫号",
                    "home/ic_main_call_number.png",
                )
            )
        moduleItemList.add(
            MainItem(
                "订金",
                "home/ic_main_deposit.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "正餐预订",
                "home/ic_main_dinner_book.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "排队",
                "home/ic_main_queue.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "挂账",
                "home/ic_main_credit.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "寄存",
                "home/ic_main_deposit_bussiness.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "打印",
                "home/ic_main_print.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "设置",
                "home/ic_main_setting.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "商户后台",
                "home/ic_main_merchant_server.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "营销中心",
                "home/ic_main_marketing_center.png",
            )
        )
        moduleItemList.add(
            MainItem(
                "点餐助手",
                "home/ic_order_assistant.webp",
            )
        )
        // Refills the existing uiState list in place rather than assigning a new one, so holders
        // of that list reference see the new tiles.
        uiState.moduleItemList.clear()
        uiState.moduleItemList.addAll(moduleItemList)
    }
}
