/*
 * Holds one quick-pay method's settings and maps its numeric method id to an icon asset path and a
 * background colour for display. Ids 1 to 9 each get their own icon. Id 9 reuses id 3's colour,
 * and any other id falls back to id 1's icon with id 3's colour.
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

/**
 * Serializable, so it can travel inside QuickPayMethodRsp. quickState is the only mutable field.
 * QuickPayMethodRsp treats a quickState of 1 as enabled and orders entries ascending by quickSort.
 */
data class QuickPayMethodBean(

    val methodId: Int,
    val name: String,
    var quickState: Int,
    val quickSort:Int,

) : Serializable {
    /**
     * Returns the icon path first and the colour second, and never fails for an unknown id. For
     * example, methodId 4 gives the paySave png with its own colour, while methodId 0 gives the
     * payScan png.
     */
    fun getIcAndBg():Pair<String, Color>{
      return when (methodId) {
            1 -> {
                "setting/setting_more_payScan.png" to Color.AHEX_FF28B85A
            }

            2 -> {
                "setting/setting_more_payMember.png" to Color.AHEX_FFE7AA59
            }

            3 -> {
                "setting/setting_more_payRMB.png" to Color.AHEX_FFF04935
            }

            4 -> {
                "setting/setting_more_paySave.png" to Color.AHEX_FF20AEE5
            }

            5 -> {
                "setting/setting_more_payMeituan.png" to Color.AHEX_FFFFC400
            }

            6 -> {
                "setting/setting_more_payDouyin.png" to Color.AHEX_FF0E000E
            }

            7 -> {
                "setting/setting_more_payCredit.png" to Color.AHEX_FF247CE5
            }

            8 -> {
                "setting/setting_more_payDeposit.png" to Color.AHEX_FF0CAFEE
            }

            9 -> {
                //这里使用与现金相同的背景色
                "setting/setting_more_cash_all_right.png" to Color.AHEX_FFF04935
            }

            else -> {
                "setting/setting_more_payScan.png" to Color.AHEX_FFF04935
            }
        }
    }


}
