package com.talvilia.business.login

import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveCombineUserSettingThenNavToHome(
    combineSetting: CombineUserSettingBean,
    viewModel: LoginViewModel
) {
    // All saves, including bindApp, finish on IO before navigation starts.
    withContext(Dispatchers.IO) { saveCombineUserSetting(combineSetting, viewModel) }
    // Navigation is sent from the main dispatcher, after the saves complete.
    withContext(Dispatchers.Main) { delayThenNavToHome(viewModel) }
}
