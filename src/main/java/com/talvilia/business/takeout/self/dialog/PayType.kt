/*
 * Lists the two payment choices, each pairing a display title and drawable icon with an integer
 * payType code.
 */
package com.talvilia.business.takeout.self.dialog

import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_ali_pay
import com.talvilia.takeout.generated.resources.takeout_wechat_pay

import org.jetbrains.compose.resources.DrawableResource

enum class PayType(val title:String, val res: DrawableResource,val payType:Int) {
    WECHAT("微信", Res.drawable.takeout_wechat_pay,2),
    ALIPAY("支付宝", Res.drawable.takeout_ali_pay,3)
}
