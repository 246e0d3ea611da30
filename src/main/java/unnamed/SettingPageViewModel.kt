/*
 * Builds the settings page state: a fixed list of four setting categories and the index of the
 * selected one. handleIntent sends FetchSettingConfig to initConfig and CategoryClick to
 * itemSelected. setCurrentIndex wraps an index in a CategoryClick and passes it to dispatch. Each
 * handler replaces viewUiState with a copy that changes only its own field, so settingList and
 * currentIndex are updated independently. No data is loaded from outside, since every category and
 * entry is a literal.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.setting.SettingConfig
import com.talvilia.business.setting.SettingDetail

class SettingPageViewModel : BaseViewModel<SettingUiState, SettingUiIntent, SettingEvent>() {
    /**
     * Starts with an empty category list and index 0, so there are no categories until
     * FetchSettingConfig is handled.
     */
    override fun initialState(): SettingUiState {
        return SettingUiState()
    }

    /**
     * The when covers both subtypes of the sealed intent, so a new subtype should get a branch
     * here; the state argument is not read.
     */
    override suspend fun handleIntent(intent: SettingUiIntent, state: SettingUiState) {
        when (intent) {
            is SettingUiIntent.FetchSettingConfig -> {
                initConfig()
            }

            is SettingUiIntent.CategoryClick -> {
                itemSelected(intent.index)
            }
        }
    }

    /** Selects the category at [index]. */
    fun setCurrentIndex(index: Int) = dispatch(SettingUiIntent.CategoryClick(index))

    /**
     * Stores the index without checking it against the size of settingList, so for example 5 is
     * kept as-is even though there are four categories.
     */
    private fun itemSelected(index: Int) {
        viewUiState = viewUiState.copy(
            currentIndex = index
        )
    }

    /**
     * Rebuilds the four categories from literals on every call, so fetching again replaces
     * settingList with an equal new list and leaves currentIndex untouched.
     */
    private fun initConfig() {
        val configList = mutableListOf<SettingConfig>()

        val shopSetting = SettingConfig().apply {
            title = "门店经营设置"
            imgPath = "images/setting_shop.png"
            desc = "门店经营信息、收银基础设置、常用备注"
            settingList = arrayListOf(
                SettingDetail(title = "门店经营信息", detail = "门店营业时间、餐时段设置", routerUrls = "SHOP_INFO_SETTING"),
                SettingDetail(title = "收银基础设置", detail = "根据经营类型、设置收银相关通用设置", routerUrls = "CASHIER_COMMON_SETTING"),
                SettingDetail(title = "常用备注", detail = "支持设置收银操作过程中的常用备注和原因的自定义", routerUrls = "CASHIER_COMMON_REMARK")
            )
        }
        configList.add(shopSetting)

        val cashierSetting = SettingConfig().apply {
            title = "收银机设置"
            imgPath = "images/set_hd.png"
            desc = "语音播报、消息弹窗、主副收银机设置"
            settingList = arrayListOf(
                SettingDetail(title = "语音播报", detail = "点击设置收款、自助点餐等消息提醒", routerUrls = "CASHIER_VOICE_BROADCAST_SETTING"),
                SettingDetail(title = "副屏设置", detail = "点击设置收银机副屏展示模式", routerUrls = "CASHIER_SUB_WINDOW"),
                SettingDetail(title = "主副收银机设置", detail = "设置主副收银，方便后厨小票打印分发", routerUrls = "CASHIER_MAIN_SUB_SETTING"),
                SettingDetail(title = "叫号取餐设置", detail = "叫号时间、语音播报次数、取餐地点等设置", routerUrls = "CASHIER_CALL_NUM_SETTING")
            )
        }
        configList.add(cashierSetting)

        val deviceSetting = SettingConfig().apply {
            title = "外设管理"
            imgPath = "images/set_device.png"
            desc = "店内设备，电子秤等外设连接"
            settingList = arrayListOf(
                SettingDetail(title = "电子秤", detail = "连接电子秤", routerUrls = "ELECTRIC_SCALE_SETTING"),
                SettingDetail(title = "标签秤条码设置", detail = "配置标签秤的条码规则", routerUrls = "SCALE_BAR_CODE_SETTING"),
                SettingDetail(title = "钱箱配置", detail = "对钱箱进行管理", routerUrls = "CASH_BOX_SETTING"),
                SettingDetail(title = "客显", detail = "连接客显", routerUrls = "CLIENT_DISPLAY_SETTING")
            )
        }
        configList.add(deviceSetting)

        val moreSetting = SettingConfig().apply {
            title = "更多设置"
            imgPath = "images/setting_more.png"
            desc = "快速结账设置，操作按钮自定义设置"
            settingList = arrayListOf(
                SettingDetail(title = "快速结账设置", detail = "", routerUrls = "CASHIER_QUICK_PAY_SETTING"),
                SettingDetail(title = "操作按钮自定义设置", detail = "", routerUrls = "CASHIER_CTRL_MENU_BTN_SETTING"),
                SettingDetail(title = "排队管理", detail = "", routerUrls = "CASHIER_QUEUE_MANAGE_SETTING")
            )
        }
        configList.add(moreSetting)


        // Categories keep insertion order, so currentIndex 0 selects the shop category and 3
        // selects the last one added.
        viewUiState = viewUiState.copy(
            settingList = configList
        )
    }



}
