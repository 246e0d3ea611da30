/*
 * Shows one issuable coupon with minus and plus buttons that change how many copies will be sent.
 * The counts live in a caller-owned MutableState map from template id to count, and
 * changeSendCount returns a new map on each tap, so assigning it back triggers recomposition. A
 * template is in the map only while its count is above zero.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Coupon
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import unnamed.MemberPageViewModel

/** 发券数量加减：为 0 时从待发列表里去掉 */
internal fun changeSendCount(sendCouponMap: Map<String, Int>, templateId: String, delta: Int): Map<String, Int> {
    // A missing template counts as 0 before delta is added.
    val count = (sendCouponMap[templateId] ?: 0) + delta
    // Returns a new map and never changes the one given. For example {A=1} with delta -1 gives 0
    // and drops A; a missing B with -1 gives -1 and nothing changes, so counts never go below
    // zero; a missing B with +1 gives {A=1, B=1}.
    return if (count <= 0) sendCouponMap - templateId else sendCouponMap + (templateId to count)
}

/** 可发放的一张券：名称、面额、门槛、有效期，右侧加减发放张数 */
@Composable
fun couponItemContent(item: Coupon, viewModel: MemberPageViewModel, sendCouponMap: MutableState<Map<String, Int>>) {
    // Templates not in the map show a count of 0.
    val count = sendCouponMap.value[item.couponTemplateId] ?: 0
    Row(
        Modifier.fillMaxWidth().border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(7.dp)).padding(13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(item.couponName, color = Color.AHEX_FF333333, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text("${item.getFaceName()}  ${item.thresholdDesc}", color = Color.AHEX_FF999999, fontSize = 13.sp)
            Text(item.validTimeDesc, color = Color.AHEX_FF999999, fontSize = 12.sp)
        }
        // The minus button writes a new map back into sendCouponMap so the count and the pending
        // list update together.
        Image(BitmapPainter(useResource("images/ic_coupon_del.png") { loadImageBitmap(it) }), "del",
            Modifier.size(24.dp).clickable { sendCouponMap.value = changeSendCount(sendCouponMap.value, item.couponTemplateId, -1) })
        // Shows the count read at composition, which changes after each tap because the map state
        // is replaced.
        Text("$count", Modifier.padding(horizontal = 10.dp), color = Color.AHEX_FF333333)
        // The plus button has no upper limit here; each tap adds one.
        Image(BitmapPainter(useResource("images/ic_coupon_add.png") { loadImageBitmap(it) }), "add",
            Modifier.size(24.dp).clickable { sendCouponMap.value = changeSendCount(sendCouponMap.value, item.couponTemplateId, 1) })
    }
}
