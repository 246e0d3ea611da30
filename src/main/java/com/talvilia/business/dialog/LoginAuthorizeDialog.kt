/*
 * Builds a login-authorization dialog in Compose: a 400dp card with a title bar, a close icon, a
 * warning banner, a tab row for choosing a login method, that method's own input area, and a
 * submit button. The selected LoginAuthor is held in remembered state inside the content
 * composable. The tabs, the indicator, the input area and the button all read that state, so
 * tapping a tab swaps all of them together. Submitting passes the selected author to
 * onAuthorRequest. The verification-code author receives onGetVerifyCode when it is built. A
 * bordered single-row text field is also exposed internally.
 */
package com.talvilia.business.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.base.generated.resources.Res
import com.talvilia.base.generated.resources.base_warn
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10

import org.jetbrains.compose.resources.painterResource

import unnamed.PermissionType

/**
 * Both the close icon in the title and the Dialog's own dismiss request, such as a tap outside or
 * back, call onDismissRequest.
 */
@Composable
fun LoginAuthorizeDialog(
    onDismissRequest: () -> Unit,
    onAuthorRequest: (LoginAuthor) -> Unit,
    onGetVerifyCode: (String) -> Unit,
) = Dialog(onDismissRequest = onDismissRequest) {
    Card(modifier = Modifier.width(400.dp)) {
        Column {
            LoginAuthorizeDialogTitle(onDismissRequest)
            LoginAuthorizeDialogContent(onAuthorRequest, onGetVerifyCode)
        }
    }
}

/**
 * Renders the same title and content card as LoginAuthorizeDialog, with the Dialog call inside a
 * block body.
 */
@Composable
fun LoginAuthorizeWithMenuIdDialog(
    permissionType: PermissionType,
    onDismissRequest: () -> Unit,
    onAuthorRequest: (LoginAuthor) -> Unit,
    onGetVerifyCode: (String) -> Unit,
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Card(modifier = Modifier.width(400.dp)) {
            Column {
                LoginAuthorizeDialogTitle(onDismissRequest)
                LoginAuthorizeDialogContent(onAuthorRequest, onGetVerifyCode)
            }
        }
    }
}

@Composable
private fun LoginAuthorizeDialogTitle(onDismissRequest: () -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title's weight of 1f takes all free width, which pushes the close icon to the row's
        // end.
        Row(modifier = Modifier.height(50.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "登录授权",
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                color = Color.textBlack,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            // Modifier order matters here: size comes before clickable, so the tap area is the
            // full 30dp box, and the later 5dp padding shrinks only the drawn glyph to 20dp.
            Icon(
                Icons.Default.Close,
                contentDescription = null,
                tint = Color.black50,
                modifier = Modifier.size(30.dp).clickable { onDismissRequest() }.padding(5.dp)
            )
        }
        // Warning banner on a light theme background, with the icon and the text sharing one
        // centred row.
        Row(
            modifier = Modifier.background(Color.theme10, RoundedCornerShape(4.dp)).padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(painterResource(Res.drawable.base_warn), contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.theme)
            Text("当前操作需要授权，请登录授权", fontSize = 14.sp, color = Color.theme, lineHeight = 14.sp, modifier = Modifier.padding(start = 10.dp).weight(1f))
        }
    }
}

@Composable
private fun LoginAuthorizeDialogContent(
    onAuthorRequest: (LoginAuthor) -> Unit,
    onGetVerifyCode: (String) -> Unit,
) {

    Column {
        // The list is remembered with no keys. The same two author instances therefore survive
        // recomposition, and the == and indexOf lookups below keep finding the stored selection.
        // It also means onGetVerifyCode is captured once, at first composition, and a later
        // different lambda is not passed on.
        val authors = remember {
            listOf(
                LoginAuthor.Password(),
                LoginAuthor.VerificationCode(onGetVerifyCode),
            )
        }

        // Selection starts on the first author, Password.
        val state = remember { mutableStateOf(authors.first()) }
        // One index drives both the TabRow and its indicator. For example, after a tap on the
        // second tab, state holds the VerificationCode instance, indexOf returns 1, and the
        // indicator is offset to the tab position at index 1.
        val selectedIndex = authors.indexOf(state.value)
        // The indicator is padded by 50dp on each side, so it draws as a short bar centred under
        // the tab rather than spanning the tab's full width.
        TabRow(
            selectedTabIndex = selectedIndex,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
            backgroundColor = Color.Transparent,
            contentColor = Color.theme,
            indicator = {
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(it[selectedIndex]).padding(horizontal = 50.dp, vertical = 0.dp)
                )
            },
            tabs = {
                authors.forEach {
                    // A tab counts as selected when it is equal to the stored author. Its click
                    // handler stores that same instance, which recomposes the whole content.
                    val selected = state.value == it
                    Tab(
                        selected = selected, onClick = { state.value = it },
                        icon = {
                            LoginAuthorizeDialogContentTab(it, selected)
                        }
                    )
                }

            }
        )

        Spacer(modifier = Modifier.height(10.dp))
        // Draws the selected author's own input area, so switching tabs replaces everything
        // between the tabs and the button.
        state.value.content()

        Spacer(modifier = Modifier.height(20.dp))
        // The button submits whichever author is selected at click time. Its enabled flag is read
        // from that author during composition, so each login method decides when submitting is
        // allowed.
        Button(
            onClick = {
                onAuthorRequest(state.value)
            },
            modifier = Modifier.height(40.dp).padding(horizontal = 10.dp, vertical = 0.dp).fillMaxWidth(),
            enabled = state.value.enabled(),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme),
        ) {
            Text(
                "登录授权",
                fontSize = 14.sp,
                lineHeight = 14.sp,
                style = TextStyle(color = Color.White, fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 0.dp)
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}


/** A login tab's label, in the theme colour while its tab is selected. */
@Composable
private fun LoginAuthorizeDialogContentTab(author: LoginAuthor, selected: Boolean) {
    Text(
        author.text,
        fontSize = 14.sp,
        color = if (selected) Color.theme else Color.textLightGray,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}

/**
 * The caller owns the text state: every keystroke writes into value, and the field redraws from
 * it. Both slots default to 10dp spacers, so the text keeps an inset when no icon or action is
 * given.
 */
@Composable
internal fun LoginAuthorTextFiled(
    value: MutableState<String>,
    placeholder: String,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: @Composable () -> Unit = { Spacer(modifier = Modifier.width(10.dp)) },
    action: @Composable () -> Unit = { Spacer(modifier = Modifier.width(10.dp)) }
) {
    Row(
        Modifier
            .height(50.dp)
            .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        leadingIcon()

        // Weight 1f stretches the field across the space left between leadingIcon and action.
        BasicTextField(
            value.value,
            onValueChange = { value.value = it },
            modifier = Modifier.weight(1f).padding(10.dp),
            textStyle = TextStyle(
                color = Color.textBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 16.sp
            ),
            visualTransformation = visualTransformation,
            decorationBox = {
                // hint is shown only while the field is empty
                if (value.value.isEmpty()) Text(placeholder, fontSize = 16.sp, color = Color.textLightGray, lineHeight = 16.sp)
                it()
            },
        )
        // Trailing slot, drawn at the row's end after the field.
        action()
    }
}
