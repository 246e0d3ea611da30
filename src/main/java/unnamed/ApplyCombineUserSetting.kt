/*
 * Saves a combined user setting on the IO dispatcher; only after that save returns does it reload
 * the home module list and update global secondary-screen state.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import com.talvilia.business.base.state.GlobalStateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.applyCombineUserSetting(combineSetting: CombineUserSettingBean) {
    withContext(Dispatchers.IO) {
        // 存储对应配置到本地
        saveCombineUserSetting(combineSetting)
    }
    // 更新可用的模块列表信息
    dispatch(HomeViewIntent.InitModuleList)
    // 更新全局主副屏参数
    GlobalStateManager.state.changeSubWinSwitch(
        combineSetting.presentationSettingBean?.useSecondaryScreenFlag == 1
    )
    // A null presentation bean turns the switch off above but keeps any earlier config bean.
    combineSetting.presentationSettingBean?.also {
        GlobalStateManager.state.setSubWinConfigBean(it)
    }
}
