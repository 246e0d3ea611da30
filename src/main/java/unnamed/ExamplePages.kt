/*
 * Provides demo screens built with Compose, plus a helper that opens a URL in the system browser.
 * HomePage shows a two-column grid of labels and passes the tapped label to the Navigator as a
 * route. Each demo page receives that Navigator and returns with goBack. The audio, loading and
 * toast buttons call shared manager objects rather than holding local state. WidgetTest composes
 * Toast and LoadingView in the same Box so those managers' effects can appear over the page. The
 * local painterResource overload returns a solid red painter whatever path it is given.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

import com.talvilia.audio.AudioPlayManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.view.TopBarHomeMainTitle
import com.talvilia.business.base.view.TopBarIconBtn
import com.talvilia.business.base.view.TopBarIconTextBtn
import com.talvilia.business.base.view.TopBarMarketLogo
import com.talvilia.facade.generated.resources.Res
import com.talvilia.facade.generated.resources.table_title_hide
import com.talvilia.facade.generated.resources.test_res_class_3
import com.talvilia.views.image.CommonImage
import com.talvilia.views.loading.GlobalLoadingManager
import com.talvilia.views.loading.LoadingView
import com.talvilia.views.text.TextClock
import com.talvilia.views.toast.ToastManager
import com.talvilia.views.toast.Toast

import java.awt.Desktop
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import moe.tlaster.precompose.navigation.Navigator

@Composable
fun HomePage(navigator: Navigator) {
    // Held in a remembered snapshot list, so the grid keeps its entries across recompositions and
    // would redraw if the list were changed. Each string is both the button label and the route
    // name.
    val thirdPartyList = remember {
        mutableStateListOf(
            "Db", "Audio", "Calendar", "WebView", "控件测试",
            "资源使用", "推送测试"
        )
    }

    Column(
        modifier = Modifier.background(Color.LightGray.copy(0.1f)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Fixed(2) lays the seven entries out in rows of two, leaving the last row with a single
        // button. The 16.dp spacing applies between cells only, while the 20.dp padding surrounds
        // the whole grid.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(thirdPartyList) { item ->
                var index by remember { mutableStateOf(0) }
                // The label is passed to navigate unchanged, so renaming an entry also changes the
                // route it opens.
                Button({
                    index = thirdPartyList.indexOf(item)
                    navigator.navigate(item)
                }) {
                    Text(item)
                }
            }
        }
        // Sits outside the grid in the Column, so it appears below the grid rather than as a grid
        // cell.
        Button({
            navigator.goBack()
        }) {
            Text("Go Back")
        }
    }
}

@Composable
fun AudioSamplePage(navigator: Navigator) {
    val scope: CoroutineScope = rememberCoroutineScope()
    Column(
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Paths are relative strings handed to AudioPlayManager, which decides how to resolve
        // them. The trailing lambda is empty, so nothing runs when playback reports back.
        Button({
            println("click play audio")
            AudioPlayManager.playAudio("files/demo.wav") {

            }
        }) {
            Text("Call Number")
        }
        Button({
            AudioPlayManager.stopCurrentAudio()
        }) {
            Text("Stop Current")
        }
        Button({
            // The five clips are passed as one ordered list. The second argument is clamped to at
            // least 1: a missing setting gives 1, a stored 0 gives maxOf(1, 0) = 1, and a stored 3
            // gives 3.
            AudioPlayManager.playMergeAudio(
                arrayListOf<String>(
                    "files/please.WAV",
                    "files/call_num_1.WAV",
                    "files/call_num_suffix_1.WAV",
                    "files/call_take_region_0.WAV",
                    "files/call_num_suffix_2.WAV"
                )
            ,
                maxOf(1, UserManager.getCallNumSetting()?.callNumberBroadcastTimes ?: 1)
            )
        }) {
            Text("Play Merge Audio")
        }

        Button({
            navigator.goBack()
        }) {
            Text("Go Back")
        }
    }
}

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun CalendarSamplePage(navigator: Navigator) {
    Column(
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Button({
            navigator.goBack()
        }) {
            Text("Go Back")
        }
        // This remembered flag is the only switch for the dialog. OK, Cancel and dismissing
        // outside all reset it to false, which removes the dialog from composition.
        val openDialog = remember { mutableStateOf(false) }
        Button({
            openDialog.value = true
        }) {
            Text("date picker")
        }
        if (openDialog.value) {
            // Remembered inside the if-branch, so the picker state is dropped whenever the dialog
            // closes. Reopening the dialog starts with no date selected.
            val datePickerState = rememberDatePickerState()
            // OK is enabled only once selectedDateMillis is non-null. Before the user taps a date,
            // confirming is impossible, and the printed timestamp is never null.
            val confirmEnabled = derivedStateOf { datePickerState.selectedDateMillis != null }
            DatePickerDialog(
                onDismissRequest = {
                    openDialog.value = false

                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            openDialog.value = false
                            println("选中时间戳为： ${datePickerState.selectedDateMillis}")
                        },
                        enabled = confirmEnabled.value
                    ) {
                        Text("OK")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            openDialog.value = false
                        }
                    ) {
                        Text("Cancel")
                    }
                }
            ) {
                DatePicker(
                    state = datePickerState
                )
            }
        }
    }
}

@Composable
fun WidgetTest(navigator: Navigator) {
    // Starts empty. Every edit passes through trim(), so leading or trailing spaces are removed as
    // they are typed: entering "ab " stores "ab".
    var debugText by remember { mutableStateOf<String>("") }
    // A Box is used so that Toast and LoadingView, declared after the scrolling Column, are drawn
    // on top of it instead of scrolling with it.
    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            Divider()
            Text("输入框")
            EditTextWithHint(
                value = debugText,
                onValueChange = { debugText = it.trim() },
                modifier = Modifier
                    .border(2.dp, Color.Gray, RoundedCornerShape(5.dp))
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(14.dp, 12.dp),
                hint = "请输入详情"
            )
            Divider()
            Text("按钮")
            ConfirmButton(
                modifier = Modifier.width(200.dp).height(100.dp)
            )
            Divider()
            Text("加载弹窗")
            Button({
                GlobalLoadingManager.showLoading()
            }) {
                Text("Show Loading")
            }
            Button({
                GlobalLoadingManager.dismissLoading()
            }) {
                Text("Dismiss Loading")
            }
            Divider()
            Text("吐司")
            Button({
                ToastManager.showToast("我是 toast !")
            }) {
                Text("Show toast")
            }
            Divider()
            Text("网络图片显示")
            // Loaded from a remote URL at an 80.dp square size, so the image appears only when the
            // network fetch succeeds.
            CommonImage(
                modifier = Modifier.size(80.dp),
                url = "https://img1.baidu.com/it/u=1338832757,340982981&fm=253&fmt=auto&app=138&f=JPEG?w=640&h=398",
            )

            Divider()
            Text("数字时钟")
            TextClock(modifier = Modifier.background(mainThemeColor, RoundedCornerShape(10.dp)).padding(20.dp))

            Divider()
            Text("顶部栏组件")
            // Recreates a top bar at a fixed 70.dp height on the theme colour, with 10.dp inner
            // padding around the title, logo and icon row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(70.dp)
                    .background(mainThemeColor)
                    .padding(10.dp)
            ) {
                Spacer(Modifier.width(10.dp))
                // 首页主标题栏
                TopBarHomeMainTitle(
                    modifier = Modifier.weight(1f),
                    isReceptionSelfHelpCashierSystem = true
                )
                Spacer(Modifier.width(16.dp))
                // 市场 logo
                TopBarMarketLogo(
                    market = "555"
                )
                // This spacer and the title's weight(1f) split the width left over by the
                // fixed-size children equally, pushing the icon row to the right edge.
                Spacer(Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically
                ) {
                    // 当前时间
                    TextClock(Modifier, fontSize = 17.sp)
                    Spacer(Modifier.width(10.dp))
                    // Each top-bar button gets an empty click lambda, so these entries only show
                    // their icon and text.
                    TopBarIconTextBtn(icon = painterResource("image/topbar/ic_topbar_todo.png"), txt = "待办任务") {
                    }
                    Spacer(Modifier.width(10.dp))
                    TopBarIconTextBtn(icon = painterResource("image/topbar/ic_topbar_help.webp"), txt = "帮助") {
                    }
                    Spacer(Modifier.width(10.dp))
                    TopBarIconBtn(
                        icon = painterResource("image/topbar/ic_topbar_printer.webp"),
                        desc = "打印机",
                    ) {
                    }
                    Spacer(Modifier.width(10.dp))
                    TopBarIconBtn(
                        icon = painterResource("image/topbar/ic_topbar_wifi.webp"),
                        desc = "网络"
                    ) {
                    }
                    Spacer(Modifier.width(10.dp))
                    TopBarIconBtn(
                        icon = painterResource("image/topbar/ic_topbar_notification.webp"),
                        desc = "通知",
                    ) {
                    }
                    Spacer(Modifier.width(20.dp))
                    Image(
                        painter = painterResource("image/topbar/ic_avatar.webp"),
                        contentDescription = "个人中心",
                        modifier = Modifier.size(40.dp).clip(RoundedCornerShape(20.dp))
                            .clickable(onClick = {
                            }).background(Color.White, RoundedCornerShape(20.dp))
                    )
                    Spacer(Modifier.width(20.dp))
                }
            }


            Divider()
            // With showBack false, the back action is configured but not offered. Its onBack goes
            // through FSNavigatorManager's navigator rather than the navigator passed to this
            // page.
            TopBar(
                showBack = false,
                content = {

                },
                onBack = {
                    FSNavigatorManager.navigator.goBack()
                },
            )

            Divider()
            Button({
                navigator.goBack()
            }) {
                Text("Go Back")
            }
        }


        // Declared after the Column, so both overlays sit above the page content. They are placed
        // once per page, not per button.
        Toast()
        LoadingView()
    }
}

/**
 * Shows the same string resource twice, once inside a SelectionContainer so it can be selected and
 * copied. It also shows a drawable resource, and it starts a coroutine from a button.
 */
@Composable
fun ResClassUsage() {
    // 创建协程作用域
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SelectionContainer {
            Text("通过 Res.string 显示文字：")
            Text(stringResource(Res.string.table_title_hide))
        }

        Button({
            // The scope comes from rememberCoroutineScope, so a launched job is cancelled when
            // this screen leaves composition.
            scope.launch {
                resClassUsageCoroutine()
            }
        }) {
            Text("Load Image")
        }
        Spacer(Modifier.height(20.dp))

        Text("通过Res.drawable显示图片：")
        Image(painterResource(Res.drawable.test_res_class_3), contentDescription = null)

        Text("通过Res.string显示文字：")
        Text(stringResource(Res.string.table_title_hide))
        Spacer(Modifier.height(20.dp))

    }


}

// 跳转外部浏览器
internal fun goOuterBrowser(url: String) {
    //判断是否支持Desktop
    if (Desktop.isDesktopSupported()) {
        // Desktop.getDesktop is called only after isDesktopSupported returns true. On a platform
        // without desktop support, the else-branch shows a toast instead.
        val d = Desktop.getDesktop()
        var address: URI? = null
        try {
            // A malformed string throws URISyntaxException, which is printed and leaves address as
            // null. The browse step below still runs in either case.
            address = URI(url)//远程url地址
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        // Failures while launching the browser surface as IOException, which is printed and not
        // rethrown, so callers get no signal that the browser failed to open.
        try {
            d.browse(address)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    } else {
        ToastManager.showToast("浏览器不支持")
    }
}

/**
 * Ignores path and returns a ColorPainter filled with Color.Red, so any image routed through this
 * overload renders as a red area sized by its modifier.
 */
@Composable
fun painterResource(path: String): Painter {
    return ColorPainter(Color.Red)
}
