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
    // The shop's settings are saved: a local-data shop's offline database is filled now.
    viewModel.dispatch(LoginViewIntent.MigrateDataStoreToRoom)
    // Navigation is sent from the main dispatcher, after the saves complete.
    withContext(Dispatchers.Main) { delayThenNavToHome(viewModel) }
}
