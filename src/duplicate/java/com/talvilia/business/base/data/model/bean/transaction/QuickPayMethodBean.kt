/*
 * Describes one payment method in the quick-pay settings and maps its methodId to an icon asset
 * path and a background color for display. quickState is the only mutable field, so the on/off
 * flag can change while id, name and sort order stay fixed.
 */
package com.talvilia.business.base.data.model.bean.transaction

import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.util.AHEX_FF0CAFEE
import com.talvilia.business.base.util.AHEX_FF0E000E
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF247CE5
import com.talvilia.business.base.util.AHEX_FF28B85A
import com.talvilia.business.base.util.AHEX_FFE7AA59
import com.talvilia.business.base.util.AHEX_FFF04935
import com.talvilia.business.base.util.AHEX_FFFFC400
import java.io.Serializable

data class QuickPayMethodBean(
    val methodId: Int,// 支付类型 int ,1 扫码 2 会员卡 3 现金 4 储值卡 5 美团 6 抖音 7 挂账 8 定金别 9其他
    val name: String,
    var quickState: Int,// 快捷状态： 0 无， 1 有
    val quickSort: Int,
): Serializable {

    /**
     * Picks the pair by methodId: ids 1 to 8 each get their own icon and color, and any other id,
     * such as 9, falls back to the scan icon and color used for 1. For example, methodId 6 gives
     * the Douyin icon with AHEX_FF0E000E.
     */
    fun getIcAndBg(): Pair<String, Color>{
        return when(methodId){
            1 -> Pair("setting/setting_more_payScan.png", Color.AHEX_FF28B85A)
            2 -> Pair("setting/setting_more_payMember.png", Color.AHEX_FFE7AA59)
            3 -> Pair("setting/setting_more_payRMB.png", Color.AHEX_FFF04935)
            4 -> Pair("setting/setting_more_paySave.png", Color.AHEX_FF20AEE5)
            5 -> Pair("setting/setting_more_payMeituan.png", Color.AHEX_FFFFC400)
            6 -> Pair("setting/setting_more_payDouyin.png", Color.AHEX_FF0E000E)
            7 -> Pair("setting/setting_more_payCredit.png", Color.AHEX_FF247CE5)
            8 -> Pair("setting/setting_more_payDeposit.png", Color.AHEX_FF0CAFEE)
            else -> Pair("setting/setting_more_payScan.png", Color.AHEX_FF28B85A)
        }
    }
}
