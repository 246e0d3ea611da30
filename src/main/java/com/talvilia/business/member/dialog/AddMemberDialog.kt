/*
 * Shows a modal form for opening an electronic member card: a grid of card levels taken from the
 * view model, fields for phone, name, password and password confirmation, a birthday trigger, and
 * two submit buttons. Every input reads from viewModel.viewUiState and writes back by assigning a
 * modified copy, so the dialog keeps only layout state of its own: the scroll position and the
 * measured viewport height. The caller supplies the effects: cancel on dismiss or the close icon,
 * and confirm or confirmAndRecharge once the phone checks pass. The layout is a fixed header, a
 * weighted scrolling middle and a fixed button row.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.onClick
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF72818D
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.views.toast.ToastManager

import unnamed.MemberPageViewModel
import unnamed.RightAlignedTextField

/**
 * The opt-in covers Modifier.onClick, used on the birthday text, which foundation marks as
 * experimental.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AddMemberDialog(
    confirm: () -> Unit,
    confirmAndRecharge: () -> Unit,
    cancel: () -> Unit,
    viewModel: MemberPageViewModel
) {
    // The Box fills the available space with top-start alignment and has only the Dialog as
    // content.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

        // Turning off the platform default width lets the fractional sizes on the inner Column
        // take effect, so the card gets 60% of the window width and 75% of its height instead of a
        // platform-chosen width.
        Dialog(
            onDismissRequest = cancel,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // scrollState drives the middle section. viewportHeight is that section's measured
            // height in pixels and starts at 0 until the first measurement arrives.
            val scrollState = rememberScrollState()
            var viewportHeight by remember { mutableStateOf(0) }
            val density = LocalDensity.current
            // Only the middle Column is weighted. The header row and the button row keep their
            // natural height, and the scrolling area takes whatever is left.
            Column(
                Modifier
                    .fillMaxWidth(0.6f)
                    .fillMaxHeight(0.75f)
                    .background(Color.White, RoundedCornerShape(13.dp))
                    .padding(20.dp)
            ) {
                Row(Modifier.fillMaxWidth()) {
                    Text(
                        "添加电子卡会员", fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        color = Color.AHEX_FF333333, modifier = Modifier.weight(1f)
                    )
                    // The close icon calls the same cancel callback as a dismiss request, so both
                    // ways of leaving the dialog behave the same.
                    Image(
                        BitmapPainter(useResource("images/common_close.png") { loadImageBitmap(it) }),
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { cancel() }
                    )
                }
                Spacer(Modifier.height(10.dp))
                // onSizeChanged comes before verticalScroll in the chain, so it reports the
                // visible viewport size rather than the full scrolled content height. That value
                // later bounds the card-level grid.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .onSizeChanged { viewportHeight = it.height }
                        .verticalScroll(scrollState)
                        .padding(top = 10.dp)
                ) {

                    Text(
                        "卡类型：会员卡，请选择卡等级",
                        Modifier.wrapContentSize(),
                        fontSize = 15.sp,
                        color = Color.AHEX_FF999999
                    )
                    rememberScrollState()
                    Spacer(Modifier.height(10.dp))

                    // A LazyVerticalGrid inside a verticalScroll would be measured with unbounded
                    // height, which Compose rejects for nested same-direction scrolling. The grid
                    // is therefore given the viewport's height, converted from pixels to dp. For
                    // example, a 600 px viewport at density 2 gives a 300 dp row. On the first
                    // frame viewportHeight is 0, so the row has no height until the measurement
                    // recomposes it.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(with(density) { viewportHeight.toDp() })
                            .padding(20.dp)
                    ) {
                        // Four fixed columns: the card levels wrap into rows of four and scroll
                        // inside the grid's own bounded area.
                        LazyVerticalGrid(
                            GridCells.Fixed(4),
                            verticalArrangement = Arrangement.spacedBy(13.dp),
                            horizontalArrangement = Arrangement.spacedBy(20.dp),
                        ) {
                            // A missing level object gives an empty grid, not an error.
                            val memberCardNameLevel =
                                viewModel.viewUiState.memberCardNameLevel
                            val lists = memberCardNameLevel?.cardLevelLists ?: listOf()

                            // One cell per card level, in list order. Each cell stacks its
                            // children in a Box, so later children draw on top of earlier ones.
                            items(lists) { item ->
                                Column(
                                    Modifier
                                        .wrapContentSize()
                                        .padding(10.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Box {
                                        // CardItem draws first, so the level name and the check
                                        // mark appear over it.
                                        CardItem(item, viewModel)

                                        // The label is a fixed prefix plus a newline and the
                                        // level's cardLevelName, centred in two lines.
                                        Text(
                                            "会员卡\n${item.cardLevelName}",
                                            modifier = Modifier
                                                .wrapContentSize()
                                                .padding(10.dp),
                                            textAlign = TextAlign.Center,
                                            color = Color.AHEX_FF20AEE5
                                        )

                                        // The check mark appears only on the cell whose id equals
                                        // addMemberSelectLevel. At most one cell shows it when ids
                                        // are unique.
                                        if (item.id == viewModel.viewUiState.addMemberSelectLevel) {
                                            Image(
                                                painterResource("images/settings/member_check.png"),
                                                contentDescription = "icon",
                                                Modifier
                                                    .align(Alignment.BottomStart)
                                                    .padding(
                                                        start = 10.dp,
                                                        bottom = 10.dp
                                                    )
                                                    .size(25.dp)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 手机号+姓名
                    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                        Row(
                            Modifier
                                .weight(1f)
                                .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(3.5.dp))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 输入手机号
                            Text("手机号", color = Color.AHEX_FF333333)
                            // The phone field shows addMemberPhone and accepts an edit only when
                            // the raw text is at most 11 characters. An edit that would make it
                            // longer is dropped, so the field keeps its old value.
                            RightAlignedTextField(
                                viewModel.viewUiState.addMemberPhone,
                                {
                                    if (it.length <= 11) {
                                        // Non-digits are stripped after the length test. For
                                        // example, "138-1234" (8 characters) is accepted and
                                        // stored as "1381234".
                                        viewModel.viewUiState = viewModel.viewUiState.copy(
                                                addMemberPhone = it.replace(Regex("[^0-9]"), "")
                                            )
                                    }
                                },
                                modifier = Modifier.fillMaxWidth().height(40.dp),
                                "请输入11位数字的手机号(必填)"
                            )
                        }
                        Spacer(Modifier.width(40.dp))
                        Row(
                            Modifier
                                .weight(1f)
                                .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(3.5.dp))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 输入姓名
                            Text("姓名", color = Color.AHEX_FF333333)
                            // The name field stores text unchanged, with no character filtering.
                            // The 20-character cap works the same way as the phone cap: longer
                            // edits are ignored.
                            RightAlignedTextField(
                                viewModel.viewUiState.addMemberName,
                                {
                                    if (it.length <= 20) {
                                        viewModel.viewUiState = viewModel.viewUiState.copy(addMemberName = it)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .background(Color.Transparent)
                                    .align(Alignment.CenterVertically),
                                "请输入姓名(选填)",
                                keyboardType = KeyboardType.Text
                            )
                        }
                    }

                    Spacer(Modifier.height(20.dp))
                    // 输入密码+确认密码
                    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                        Row(
                            Modifier
                                .weight(1f)
                                .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(3.5.dp))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 输入密码
                            Text("输入密码", color = Color.AHEX_FF333333)
                            // The password and its confirmation follow the same rule: at most 6
                            // raw characters, digits only after stripping, and masked on screen by
                            // PasswordVisualTransformation.
                            RightAlignedTextField(
                                viewModel.viewUiState.addMemberPassword,
                                {
                                    if (it.length <= 6) {
                                        viewModel.viewUiState = viewModel.viewUiState.copy(
                                                addMemberPassword = it.replace(Regex("[^0-9]"), "")
                                            )
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp),
                                "请输入密码，限6位数字(选填)",
                                visualTransformation = PasswordVisualTransformation()
                            )
                        }
                        Spacer(Modifier.width(40.dp))
                        Row(
                            Modifier
                                .weight(1f)
                                .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(3.5.dp))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // 确认密码
                            Text("确认密码", color = Color.AHEX_FF333333)
                            // The confirmation value is stored separately in
                            // addMemberPasswordConfirm with the same filtering as the password.
                            RightAlignedTextField(
                                viewModel.viewUiState.addMemberPasswordConfirm,
                                {
                                    if (it.length <= 6) {
                                        viewModel.viewUiState = viewModel.viewUiState.copy(
                                                addMemberPasswordConfirm = it.replace(Regex("[^0-9]"), "")
                                            )
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(40.dp),
                                "请再次输入密码(选填)",
                                visualTransformation = PasswordVisualTransformation()
                            )
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                    // 生日
                    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                        // The birthday row has a fixed 50 dp height. The empty weighted Box beside
                        // it keeps this field at half width, matching the two-column rows above.
                        Row(
                            Modifier
                                .weight(1f)
                                .height(50.dp)
                                .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(3.5.dp))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("生日", color = Color.AHEX_FF333333)
                            // 点击弹出日期选择
                            val birthday =
                                viewModel.viewUiState.addMemberBirthday
                            // An empty addMemberBirthday shows the placeholder text in the light
                            // grey colour. Any stored value is shown right-aligned in the darker
                            // text colour.
                            Text(
                                birthday.ifEmpty { "请选择" },
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 13.dp)
                                    .onClick {
                                        // A click only sets addMemberShowSelectBirthdayDialog in
                                        // the UI state. Nothing in this composable opens a picker
                                        // directly.
                                        viewModel.viewUiState = viewModel.viewUiState.copy(
                                                addMemberShowSelectBirthdayDialog = true
                                            )
                                    },
                                color = if (birthday.isNotEmpty()) Color.AHEX_FF333333 else Color.TextLightGray,
                                fontSize = 13.sp,
                                textAlign = TextAlign.End,
                            )
                        }
                        Spacer(Modifier.width(40.dp))
                        Box(Modifier.weight(1f))
                    }

                    Spacer(Modifier.height(20.dp))
                    // The footer note appears only when both memberCardNameLevel and its
                    // addMemberBottomContent are non-null.
                    viewModel.viewUiState.memberCardNameLevel?.addMemberBottomContent?.let {
                        Text(
                            it,
                            fontSize = 15.sp,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.AHEX_FF999999
                        )
                    }
                }
                // The button row sits outside the scrolling Column, so the buttons stay visible
                // however far the form is scrolled.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {

                    // confirm runs only after two checks. First the phone must be exactly 11
                    // characters, and a null phone fails here because null != 11. Then it must
                    // match the pattern. For example, "12345678901" passes the length check but
                    // fails the pattern, because its second digit is 2.
                    TextButton(
                        onClick = {
                            if (viewModel.viewUiState.addMemberPhone?.length != 11) {
                                ToastManager.showToast("请输入正确的手机号")
                                // Returning from the TextButton lambda stops the click handler
                                // after the toast, so confirm is not called.
                                return@TextButton
                            }
                            val phoneRegex =
                                Regex("^1[3-9]\\d{9}$")// 中国大陆手机号正则：1开头，第二位是3-9，总长度11位
                            val phone = viewModel.viewUiState.addMemberPhone ?: ""
                            if (!phoneRegex.matches(phone)) {
                                // This toast uses the same message as the length failure, so the
                                // user sees one error for both cases.
                                ToastManager.showToast("请输入正确的手机号")
                                return@TextButton
                            }
                            confirm()
                        },
                        Modifier.size(133.dp, 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        border = BorderStroke(1.dp, Color.AHEX_FF72818D)
                    ) {
                        Text(text = "完成会员开卡", color = Color.AHEX_FF999999, fontSize = 15.sp)
                    }
                    Spacer(Modifier.width(13.dp))
                    // This handler checks only that the phone is exactly 11 characters before
                    // calling confirmAndRecharge. A null phone also fails this check.
                    TextButton(
                        onClick = {
                            if (viewModel.viewUiState.addMemberPhone?.length != 11) {
                                ToastManager.showToast("请输入正确的手机号")
                                return@TextButton
                            }
                            confirmAndRecharge()
                        },
                        Modifier.size(133.dp, 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5)
                    ) {
                        // The filled background in the primary colour, with white text, sets this
                        // button apart from the outlined one beside it.
                        Text(text = "完成会员开卡并充值", color = Color.White, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}
