/*
 * These are the intents for the voice broadcast screen: load the settings, change one row's
 * switch, and save all switches.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.data.model.bean.DataList

sealed class VoiceBroadcastUiIntent : UiIntent {
    /***加载数据*/
    data object FetchData : VoiceBroadcastUiIntent()

    /*修改开关【语音广播】*/
    data class ModifySwitch(val data: DataList,val check : Boolean) : VoiceBroadcastUiIntent()

    data object Save : VoiceBroadcastUiIntent()
}
