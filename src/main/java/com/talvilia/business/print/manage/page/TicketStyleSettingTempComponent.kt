/*
 * Renders one collapsible section of print settings as Compose UI: a header row whose click flips
 * one expand flag in the view model's viewUiState, and, while expanded, one row per
 * PrintItemUiTemp. Each row has a print checkbox, an optional size picker, and extra controls that
 * depend on the item's title: a logo preview, and text editors for the slogan, address and phone.
 * Checkbox and size clicks change the item in place and then pass it to viewModel.updateUiTempList
 * with its list position. The text editors skip the item and write straight into uiState state
 * fields. The caller supplies both index and isExpend, so it must pass the expand flag that
 * belongs to the same index for the arrow and body to follow the toggle.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.config.secondThemeColor
import com.talvilia.business.base.data.model.bean.print.PrintItemUiTemp
import com.talvilia.business.print.manage.viewmodel.BillStyleState
import com.talvilia.business.print.manage.viewmodel.BillStyleViewModel
import com.talvilia.views.image.CommonImage
import com.talvilia.views.toast.ToastManager
import unnamed.CircleCheckBox
import unnamed.EditTextWithHint

/**
 * The function never reads viewUiState to decide whether it is expanded; it relies on isExpend. A
 * header click therefore changes the display only after the caller recomposes with the new flag.
 * Items in dataList are changed in place, so the caller's list holds the edits even before the
 * view model copies them.
 */
@Composable
fun ticketStyleSettingTempComponent(
    viewModel: BillStyleViewModel,
    index: Int,
    isHasSetting: Boolean,
    title: String,
    isExpend: Boolean,
    dataList: MutableList<PrintItemUiTemp>
) {
    // Sections without settings render nothing at all, not even the header.
    if (!isHasSetting) {
        return
    }
    // The outer column adds 10dp on each side, so the header and body share the same inset.
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole outer row is the click target, including the area behind the tinted inner row,
        // so a click anywhere on the header toggles the section.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .clickable {
                    // Toggle the expanded state of the section at this index
                    when (index) {
                        // Each index maps to one expand flag in viewUiState; an index outside 0 to
                        // 11 falls through the when and the header click does nothing. The
                        // caller's index must follow this order for the right section to toggle.
                        0 -> {
                            // viewUiState is replaced with a copy rather than mutated, so the
                            // assignment is what triggers recomposition.
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isBaseExpend = !viewModel.viewUiState.isBaseExpend)
                        }
                        // Dish section toggle; as with every branch, only the one matching flag
                        // flips and all other fields are copied unchanged.
                        1 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isDishExpend = !viewModel.viewUiState.isDishExpend)
                        }
                        2 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isDiscountExpend = !viewModel.viewUiState.isDiscountExpend)
                        }
                        3 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isSettlementExpend = !viewModel.viewUiState.isSettlementExpend)
                        }
                        4 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isDeliveryAndRefundExpend = !viewModel.viewUiState.isDeliveryAndRefundExpend)
                        }
                        5 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isPayInfoExpend = !viewModel.viewUiState.isPayInfoExpend)
                        }
                        6 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isBarCodeSettingExpend = !viewModel.viewUiState.isBarCodeSettingExpend)
                        }
                        7 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isRefundInfoSettingExpend = !viewModel.viewUiState.isRefundInfoSettingExpend)
                        }
                        8 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isQueryParamSettingExpend = !viewModel.viewUiState.isQueryParamSettingExpend)
                        }
                        9 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isCollectStatSettingExpend = !viewModel.viewUiState.isCollectStatSettingExpend)
                        }
                        10 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isOrderInfoSettingExpend = !viewModel.viewUiState.isOrderInfoSettingExpend)
                        }
                        11 -> {
                            viewModel.viewUiState =
                                viewModel.viewUiState.copy(isBottomExpend = !viewModel.viewUiState.isBottomExpend)
                        }
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The inner row draws the tinted header bar over the outer white background. Its
            // padding goes inside the tint, so the title and arrow sit 12dp from its edges.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(secondThemeColor)
                    .padding(vertical = 8.dp, horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title is shown as given, with no wrapping limit set, so a long title pushes
                // against the arrow under SpaceBetween.
                Text(text = title, fontSize = 16.sp)
                // The arrow points up when expanded and down when collapsed. The bitmap is decoded
                // inside composition with no remember, so each recomposition opens the resource
                // again.
                Image(
                    painter = BitmapPainter(
                        useResource(if (isExpend) "global/ic_arrow_up.png" else "global/ic_arrow_down.png") {
                            // useResource passes the opened resource stream to this block and
                            // closes it once loadImageBitmap has returned.
                            loadImageBitmap(it)
                        }
                    ),
                    contentDescription = "",
                    modifier = Modifier.size(10.dp)
                )
            }
        }
        // Items are composed only while the section is expanded, so collapsed sections have no
        // rows.
        if (isExpend) {
            // The body column indents items 10dp from the header and leaves 10dp below the last
            // row or editor.
            Column(
                modifier = Modifier.fillMaxWidth().padding(start = 10.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Rows are emitted in list order; the editors for specific titles are placed right
                // after their row.
                dataList.forEachIndexed { itemIndex, it ->
                    Row(
                        modifier = Modifier.fillMaxWidth().height(50.dp).clickable {

                        },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // title is force-unwrapped, so an item with a null title throws during
                        // composition; titles are also matched literally below to decide which
                        // extra controls appear.
                        Text(text = it.title!!, modifier = Modifier.fillMaxWidth(0.4f))
                        // The right part takes the remaining width after the 40% title.
                        // SpaceBetween keeps the print toggle on the left, with the size picker
                        // and logo preview pushed to the right.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This inner row holds the checkbox or the disabled image together
                            // with its label, so the two stay next to each other.
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Only an explicit false disables the checkbox; a null editFlag is
                                // treated as editable.
                                if (it.editFlag != false) {
                                    // The callback writes 0 when checked and 1 when unchecked;
                                    // isPrint() supplies the checked state shown. The field is
                                    // written before updateUiTempList runs, so the view model gets
                                    // the already changed item.
                                    CircleCheckBox(
                                        checked = it.isPrint(),
                                        modifier = Modifier.size(16.dp)
                                    ) { isChecked ->
                                        it.print = if (isChecked) 0 else 1
                                        // The index passed is the position in dataList, so the
                                        // view model can replace that entry; reordering dataList
                                        // between composition and click would update the wrong
                                        // item.
                                        viewModel.updateUiTempList(itemIndex, it)
                                    }
                                } else {
                                    // For items whose editFlag is false, a static image takes the
                                    // checkbox's place with no click handler, so print cannot
                                    // change from this screen.
                                    Image(
                                        painter = BitmapPainter(
                                            useResource("global/ic_checkbox_no_enable.png") { stream ->
                                                loadImageBitmap(stream)
                                            }
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp)
                                    )
                                }
                                // 5dp gap between the checkbox and its label.
                                Spacer(Modifier.width(5.dp))
                                // The label sits beside the checkbox and disabled image alike, so
                                // every row shows it.
                                Text(text = "打印")
                            }
                            // The size selector shows only for items that report a font size;
                            // otherwise the print toggle stands alone.
                            if (it.hasFontSize()) {
                                // wrapContentWidth with End alignment keeps the group of two or
                                // three buttons at its natural width on the right side of the row.
                                Row(
                                    modifier = Modifier.wrapContentWidth(Alignment.End),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    // Background and border both follow the current size, so only
                                    // the selected option is tinted.
                                    Row(
                                        modifier = Modifier.size(75.dp, 33.dp).background(
                                            if (it.size == 2) Color(0x1420AEE5) else Color.White,
                                            RoundedCornerShape(5.dp)
                                        ).border(
                                            0.5.dp, if (it.size == 2) mainThemeColor else lineColor,
                                            RoundedCornerShape(5.dp)
                                        ).clickable {
                                            // Size codes used by the three buttons: 2 is large, 3
                                            // is medium, 1 is small. Each click mutates the item
                                            // in place and then hands it to the view model so the
                                            // change is published.
                                            it.size = 2
                                            // The same itemIndex from forEachIndexed is used by
                                            // the checkbox and every size button, so all of them
                                            // replace one entry.
                                            viewModel.updateUiTempList(itemIndex, it)
                                        },
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The label color follows the same size check as the
                                        // border, so text and outline turn the theme color
                                        // together.
                                        Text(
                                            text = "大号",
                                            color = if (it.size == 2) mainThemeColor else mainTextColor
                                        )
                                    }
                                    // The medium size option appears only when the selected ticket
                                    // type is in the supported list; for other types an item can
                                    // still hold size 3 from earlier data, and then neither
                                    // visible option is highlighted.
                                    if (viewModel.currentSupportTicketType.contains(viewModel.viewUiState.selectTypeEnum)) {
                                        // Padding comes before background here, so the 5dp gap
                                        // sits outside the tint. Of the 75dp width, only 70dp is
                                        // drawn as the button, which sets it apart from the large
                                        // button on its left.
                                        Row(
                                            modifier = Modifier.size(75.dp, 33.dp).padding(start = 5.dp).background(
                                                if (it.size == 3) Color(0x1420AEE5) else Color.White,
                                                RoundedCornerShape(5.dp)
                                            ).border(
                                                0.5.dp, if (it.size == 3) mainThemeColor else lineColor,
                                                RoundedCornerShape(5.dp)
                                            ).clickable {
                                                // Medium writes size 3, matching the highlight check
                                                // on this button.
                                                it.size = 3
                                                // Clicking medium again when size is already 3 still
                                                // calls updateUiTempList, because the code does not
                                                // check for an unchanged value.
                                                viewModel.updateUiTempList(itemIndex, it)
                                            },
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The medium label color uses the same size check as
                                            // the button's fill and border.
                                            Text(
                                                text = "中号",
                                                color = if (it.size == 3) mainThemeColor else mainTextColor
                                            )
                                        }
                                    }
                                    // The small button follows the medium layout: a 5dp leading
                                    // gap outside a 70dp tinted box, with size 1 as its selected
                                    // value.
                                    Row(
                                        modifier = Modifier.size(75.dp, 33.dp).padding(start = 5.dp).background(
                                            if (it.size == 1) Color(0x1420AEE5) else Color.White,
                                            RoundedCornerShape(5.dp)
                                        ).border(
                                            0.5.dp, if (it.size == 1) mainThemeColor else lineColor,
                                            RoundedCornerShape(5.dp)
                                        ).clickable {
                                            // Small writes size 1, matching the highlight check on
                                            // this button.
                                            it.size = 1
                                            // After this call the three highlight checks are read
                                            // again on recomposition, so exactly one of 1, 2 or 3
                                            // shows as selected when the item holds that value.
                                            viewModel.updateUiTempList(itemIndex, it)
                                        },
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The small label color uses the same size check as the
                                        // button's fill and border.
                                        Text(
                                            text = "小号",
                                            color = if (it.size == 1) mainThemeColor else mainTextColor
                                        )
                                    }
                                }
                            }
                            // The logo preview is chosen by exact title text, so renaming the item
                            // title hides both the preview and the hint below.
                            if (it.title == "自定义logo") {
                                // The preview sits in the right part of the same 50dp row. Its 140
                                // by 40dp box fits inside the row height.
                                Row(
                                    modifier = Modifier.wrapContentWidth(Alignment.End),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    // The logo comes from the loaded style settings; before they
                                    // load the value is null.
                                    CommonImage(
                                        Modifier.size(140.dp, 40.dp),
                                        viewModel.uiState.billStyleSettingData.value?.shopLogo,
                                        null,
                                        null
                                    )
                                }
                            }
                        }
                    }
                    // This hint is emitted after the row, outside the fixed 50dp height, so it
                    // sits on its own line below the logo row and uses the full body width.
                    if (it.title == "自定义logo") {
                        // The text tells the user to set the custom logo in the mobile app's print
                        // settings; this screen gives no way to change it.
                        Text(
                            text = "请到智掌柜手机App端打印设置里面设置自定义LOGO",
                            color = secondTextColor,
                            fontSize = 13.sp
                        )
                    }
                    // The slogan editor is tied to uiState.tvSlogan, not to the item. Its text is
                    // stored apart from dataList and never goes through updateUiTempList.
                    if (it.title == "宣传语") {
                        // Inside onValueChange, it refers to the new text and hides the item it of
                        // the outer loop.
                        EditTextWithHint(
                            value = viewModel.uiState.tvSlogan.value,
                            onValueChange = {
                                if (it.length <= 500) {
                                    // Only leading whitespace is trimmed on each change, so a
                                    // space typed between words is kept.
                                    viewModel.uiState.tvSlogan.value = it.trimStart()
                                } else {
                                    // The length is checked before trimming, and on rejection the
                                    // state is left as it was. The field keeps showing its old
                                    // text. For example, a paste that brings the text to 501
                                    // characters is dropped whole, even if it starts with spaces
                                    // that trimStart would remove.
                                    ToastManager.showToast("请输入500个字以内字符")
                                }

                            },
                            modifier = Modifier.fillMaxWidth().height(100.dp).border(
                                1.dp, Color(0xFFCCCCCC),
                                RoundedCornerShape(10.dp)
                            ),
                            hint = "请输入0-500字宣传语"
                        )
                    }
                    // The address editor works like the slogan one but with a 30-character limit,
                    // no hint, and a single-row height of 50dp.
                    if (it.title == "门店地址") {
                        // The value comes from uiState.tvShopAddress, so the text shown is
                        // whatever that state holds, including text set before this section was
                        // expanded.
                        EditTextWithHint(
                            value = viewModel.uiState.tvShopAddress.value,
                            onValueChange = {
                                if (it.length <= 30) {
                                    // trimStart keeps inner and trailing spaces, so an address
                                    // like "No. 5 Road " keeps its last space until later edits.
                                    viewModel.uiState.tvShopAddress.value = it.trimStart()
                                } else {
                                    // The limit is counted on the raw input, so 31 characters with
                                    // a leading space are rejected even though 30 would remain
                                    // after trimming.
                                    ToastManager.showToast("请输入30个字以内字符")
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(50.dp).border(
                                1.dp, Color(0xFFCCCCCC),
                                RoundedCornerShape(10.dp)
                            ),
                        )
                    }
                    // The phone editor allows up to 20 characters and is stored in
                    // uiState.tvShopPhone.
                    if (it.title == "门店电话") {
                        // Unlike the two editors above, this one trims both ends, as the next
                        // branch shows.
                        EditTextWithHint(
                            value = viewModel.uiState.tvShopPhone.value,
                            onValueChange = {
                                if (it.length <= 20) {
                                    // trim removes spaces at both ends but keeps inner ones. For
                                    // example, " 010 1234 " is stored as "010 1234", so a trailing
                                    // space typed by the user vanishes right away.
                                    viewModel.uiState.tvShopPhone.value = it.trim()
                                } else {
                                    // Input over 20 characters is dropped whole and the toast is
                                    // shown. The stored phone stays at its last accepted value.
                                    ToastManager.showToast("请输入20个字以内字符")
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(50.dp).border(
                                1.dp, Color(0xFFCCCCCC),
                                RoundedCornerShape(10.dp)
                            ),
                        )
                    }
                }
            }
        }
    }

}
