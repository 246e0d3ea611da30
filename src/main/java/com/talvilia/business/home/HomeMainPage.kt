/*
 * Builds the home screen as a two-page horizontal pager of module tiles, a page indicator and a
 * footer, and routes tile clicks to navigation. HomeMain creates a HomeViewModel, exposes it
 * through LocalHomeViewModel, takes the tile list from it and, when the global client display port
 * is set, initialises the customer display. Tiles report their label string to navToModule, which
 * maps it to a route and checks shop settings from UserManager for gated modules. It then hands
 * the route to FSNavigatorManager. The pager has swiping turned off, so the arrow buttons are the
 * only way between pages, and HomeIndicator follows its currentPage.
 */
package com.talvilia.business.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.device.ClientDisplayJNA
import com.talvilia.device.ClientDisplayManager
import com.talvilia.logging.CompositionRef
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

import java.awt.Desktop
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException

import kotlinx.coroutines.launch

import unnamed.HomeViewModel
import com.talvilia.business.base.data.model.bean.MainItem

/**
 * Has no default value: reading current outside a CompositionLocalProvider throws
 * IllegalStateException, so only code below HomeMain's provider may read it.
 */
val LocalHomeViewModel: ProvidableCompositionLocal<HomeViewModel> = compositionLocalOf {
    throw IllegalStateException("not init")
}

/**
 * Width-to-height ratios passed to aspectRatio, for example a normal tile 350dp wide is 100dp
 * tall, and a big tile 220dp wide is 200dp tall.
 */
const val HOME_NORMAL_ITEM_SIZE_RADIO = 3.5F
const val HOME_BIG_ITEM_SIZE_RADIO = 1.1F

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeMain() {
    // rememberSaveable keeps one HomeViewModel across recompositions, so the provider below hands
    // every child the same instance.
    var initHomeViewModel by rememberSaveable {
        mutableStateOf(HomeViewModel())
    }

    // collectAsState makes HomeMain recompose whenever the port flow emits a new value.
    val globalPort = GlobalStateManager.state.clientDisplayPortFlow.collectAsState()

    // This runs during composition, so the display is re-initialised and reset to 0.00 on every
    // recomposition while the port is non-blank; an empty or blank port skips the display
    // entirely.
    if (globalPort.value.isNotEmpty() && globalPort.value.isNotBlank()) {
        println("Port== globalPort ::${globalPort.value}")
        // The double-bang throws NullPointerException if getInstance returns null; the port is
        // handed to the manager before the display is cleared and set to show 0.00.
        ClientDisplayManager.getInstance()!!.init(globalPort.value)
        ClientDisplayJNA.ClientDisplayDLL.getInstance().clearDisplay()
        ClientDisplayJNA.ClientDisplayDLL.getInstance().sendDisplayData("0.00")
    }

    CompositionLocalProvider(LocalHomeViewModel provides initHomeViewModel) {
        // Tile data comes from the view model just provided, read through the local rather than
        // the variable.
        val homeModuleList = LocalHomeViewModel.current.initBusinessModuleData()
        // Fixed at two pages; HomeIndicator draws one mark per page from this count.
        val pagerState = rememberPagerState(pageCount = { 2 })
        val coroutineScope = rememberCoroutineScope()

        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.weight(1f)) {
                // With user scrolling off, pages change only through scrollToPage, a suspend call,
                // which is why the arrow callbacks launch it in the remembered coroutine scope.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(1f),
                    userScrollEnabled = false
                ) { page ->
                    if (page == 0) {
                        HomeFirstPage(homeModuleList, onNextClick = {
                            coroutineScope.launch { pagerState.scrollToPage(1) }
                        }, onModuleIconClick = {
                            navToModule(it)
                        })
                    } else {
                        // The second page is given an empty list, so its grid shows no tiles and
                        // only its back arrow responds.
                        HomeSecondPage(
                            listOf(),
                            onPreviousClick = {
                                coroutineScope.launch { pagerState.scrollToPage(0) }
                            },
                            onModuleIconClick = {
                                navToModule(it)
                            }
                        )
                    }
                }
            }

            // Footer area below the weighted pager box: it takes only the height it needs and the
            // pager gets the rest.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HomeIndicator(pagerState = pagerState)
                HomeBottomInfo()
                Spacer(modifier = Modifier.height(7.dp))
            }
        }
    }
}

/**
 * Maps a tile label to a route string, where null means no navigation. Gated entries test a
 * UserManager.baseSetting flag with true ==, so a missing setting counts as off and shows the
 * toast instead. Labels not listed fall to else and do nothing.
 */
internal fun navToModule(itemName: String) {
    val routePath = when (itemName) {
        "会员" -> "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}"
        "交班" -> "handover/index"
        "叫号" -> "callNumberMain"
        "寄存" -> {
            // Example: for "寄存" with checkDishDeposit false or baseSetting null, the toast is
            // shown, routePath becomes null and navigate is never called.
            if (true == UserManager.baseSetting?.checkDishDeposit) {
                "deposit/index"
            } else {
                ToastManager.showToast("请在手机App端经营参数设置打开寄存业务后再使用。")
                null
            }
        }
        "打印" -> "printMain"
        "接单" -> {
            RouterUrls.OrderTakeout.createUrl()
        }
        "报表" -> "reportFormsMain"
        "挂账" -> {
            if (true == UserManager.baseSetting?.checkBookAccount) {
                "onCreditMain"
            } else {
                ToastManager.showToast("请在手机App端经营参数设置打开挂账业务后再使用。")
                null
            }
        }
        "排队" -> {
            if (true == UserManager.baseSetting?.waitQueueSwitch) {
                "queueCallNumberMain"
            } else {
                ToastManager.showToast("请先开启排队业务再使用。")
                null
            }
        }
        "桌台" -> {
            // Unlike the flag checks, this compares with 0 directly: cateringType 0 returns null
            // with no toast, while a null baseSetting yields null, which is not 0, so the tables
            // route is used.
            if (UserManager.baseSetting?.cateringType == 0) {
                null
            } else {
                "tablesMain/{outerShopCarId}?/{outerOperationType}?"
            }
        }
        "沽清" -> "soldOutMain"
        "点餐" -> "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?"
        "订单" -> "order/index"
        "设置" -> "settingMain"
        "订金" -> {
            if (true == UserManager.baseSetting?.checkDeposit) {
                "depositMoneyMain"
            } else {
                ToastManager.showToast("请在手机App端经营参数设置打开订金业务后再使用。")
                null
            }
        }
        "商户后台" -> "merchantServerMain"
        "正餐预订" -> "reservationMain"
        "点餐助手" -> "orderAssistantMain"
        "营销中心" -> "marketingCenterMain"
        else -> null
    }
    // Only a non-null route reaches the navigator.
    routePath?.let {
        FSNavigatorManager.navigator.navigate(routePath)
    }
}


/**
 * Shows the given items as big tiles in a four-column grid, with a right-arrow button that calls
 * onNextClick.
 */
@Composable
fun HomeFirstPage(
    testList: List<MainItem>,
    onNextClick: () -> Unit = {},
    onModuleIconClick: (itemName: String) -> Unit
) {
    val tag = "HomeFirstPage"
    // SideEffect increments the counter after each committed composition, so the debug line logs
    // the count from before the current pass, starting at 0.
    val compositionCount = remember { CompositionRef(0) }
    SideEffect { compositionCount.value++ }
    fsLogger.debug("Compositions: $tag ${compositionCount.value}")

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.CenterEnd) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.padding(7.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                // Each tile reports its own itemName to onModuleIconClick; the index is ignored.
                itemsIndexed(testList) { _, item ->
                    BigModuleItem(item.itemName, item.itemIconPath, onModuleIconClick = onModuleIconClick)
                }
            }
        }
        // The Box's CenterEnd alignment places this button at the vertical centre of the right
        // edge, drawn over the grid.
        FloatingActionButton(
            onClick = {
                onNextClick()
            },
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 0.dp)
                .size(50.dp)
                .background(Color.Transparent),
            content = {
                val painter = BitmapPainter(
                    useResource("home/ic_arrow_right.png") { loadImageBitmap(it) }
                )
                Image(
                    painter = painter,
                    contentDescription = "arrow",
                    modifier = Modifier.size(50.dp)
                )
            }
        )
    }
}

/**
 * Mirror of HomeFirstPage, using wide NormalModuleItem tiles and a left arrow. CenterStart puts
 * that arrow on the left edge, and it calls onPreviousClick.
 */
@Composable
fun HomeSecondPage(
    testList: List<MainItem>,
    onPreviousClick: () -> Unit = {},
    onModuleIconClick: (itemName: String) -> Unit
) {
    val tag = "HomeSecondPage"
    val compositionCount = remember { CompositionRef(0) }
    SideEffect { compositionCount.value++ }
    fsLogger.debug("Compositions: $tag ${compositionCount.value}")

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.padding(7.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                itemsIndexed(testList) { _, item ->
                    NormalModuleItem(item.itemName, item.itemIconPath, onModuleIconClick)
                }
            }
        }
        FloatingActionButton(
            onClick = {
                onPreviousClick()
            },
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 0.dp)
                .size(50.dp)
                .background(Color.Transparent),
            content = {
                val painter = BitmapPainter(
                    useResource("home/ic_arrow_left.png") { loadImageBitmap(it) }
                )
                Image(
                    painter = painter,
                    contentDescription = "arrow",
                    modifier = Modifier.size(50.dp)
                )
            }
        )
    }
}

/**
 * Tile with a 93dp icon above a bold label. When enabled is false, clicks are ignored, the icon is
 * drawn at 20% opacity and a notice text is overlaid.
 */
@Composable
fun BigModuleItem(name: String, iconPath: String, enabled: Boolean = true, onModuleIconClick: (itemName: String) -> Unit) {
    Surface(modifier = Modifier.aspectRatio(HOME_BIG_ITEM_SIZE_RADIO), shape = RoundedCornerShape(7.dp)) {
        Box(
            modifier = Modifier.clickable {
                if (enabled) {
                    onModuleIconClick(name)
                }
            },
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // iconPath is opened through useResource as a classpath resource and decoded into
                // a bitmap each time this tile composes.
                val painter = BitmapPainter(
                    useResource(iconPath) { loadImageBitmap(it) }
                )
                Image(
                    painter = painter,
                    contentDescription = "homeitemicon",
                    modifier = Modifier.size(93.dp).alpha(if (enabled) 1f else 0.2f)
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = name,
                    color = mainTextColor,
                    fontSize = 27.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            if (enabled.not()) {
                Column(
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The weighted spacer takes the free height, so the notice sits toward the
                    // bottom with a 30dp gap below it.
                    Spacer(modifier = Modifier.weight(1F))
                    Text(
                        text = "功能未开启，可在商户APP里进行设置",
                        color = secondTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }
    }
}

/**
 * Wide tile laid out as a row whose icon part and label part split the width 1.7 to 2.3. On a
 * 400dp tile the icon part gets 170dp and the label 230dp.
 */
@Composable
fun NormalModuleItem(name: String, iconPath: String, onModuleIconClick: (itemName: String) -> Unit) {
    Surface(modifier = Modifier.aspectRatio(HOME_NORMAL_ITEM_SIZE_RADIO), shape = RoundedCornerShape(7.dp)) {
        Row(
            modifier = Modifier.clickable { onModuleIconClick(name) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1.7F),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // This weighted spacer fills the icon part's spare width, pushing the 60dp icon to
                // its right side, 20dp from the label.
                Spacer(modifier = Modifier.weight(1F))
                val painter = BitmapPainter(
                    useResource(iconPath) { loadImageBitmap(it) }
                )
                Image(
                    painter = painter,
                    contentDescription = "homeitemicon",
                    modifier = Modifier.size(60.dp)
                )
                Spacer(modifier = Modifier.width(20.dp))
            }
            Text(
                modifier = Modifier
                    .weight(2.3F)
                    .wrapContentHeight(),
                text = name,
                color = mainTextColor,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeIndicator(pagerState: PagerState) {
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Current page gets a 19dp rounded bar in the theme colour, the others 8dp light-grey
        // circles, each with 4dp padding. With two pages the row is 19 + 8 + 16 = 43dp wide.
        repeat(pagerState.pageCount) { iteration ->
            val itemSelected = pagerState.currentPage == iteration
            val color = if (itemSelected) mainThemeColor else Color.LightGray
            val width = if (itemSelected) 19.dp else 8.dp
            val shape = if (itemSelected) RoundedCornerShape(4.dp) else CircleShape
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .clip(shape)
                    .background(color)
                    .width(width)
                    .height(8.dp)
            )
        }
    }
}

/**
 * Footer row centred horizontally: logo, caption, a call icon and a contact number, separated by
 * fixed spacers.
 */
@Composable
fun HomeBottomInfo() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val p = BitmapPainter(
            useResource("home/ic_zzg_logo.png") { loadImageBitmap(it) }
        )
        Image(
            painter = p,
            contentDescription = "logo",
            modifier = Modifier.width(74.dp)
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = "| 示例餐饮系统",
            color = mainTextColor,
            fontSize = 17.sp
        )
        Spacer(modifier = Modifier.width(20.dp))
        val c = BitmapPainter(
            useResource("home/ic_call.png") { loadImageBitmap(it) }
        )
        Image(
            painter = c,
            contentDescription = "call",
            modifier = Modifier.size(21.dp)
        )
        Spacer(modifier = Modifier.width(7.dp))
        Text(
            text = "400-0000-000",
            color = mainTextColor,
            fontSize = 20.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 商户后台
 */
internal fun goMerchantServerByBrowser() {
    // Opens the merchant back office in the system browser. The URL is built from the HostConfig
    // host plus the login token as a query parameter; where java.awt.Desktop is unsupported, only
    // a toast is shown.
    val dp = Desktop.isDesktopSupported()
    if (dp) {
        val d = Desktop.getDesktop()
        var browsGoURI: URI? = null
        // Each step catches only its own checked exception and prints the stack trace, so a
        // failure here shows the user no toast or message.
        try {
            browsGoURI = URI("${HostConfig.URL_ZZG_MERCHANT_SERVER}zzg-merchant-system/#/stock-manager/dish-stock/dish-stock?token=${UserManager.loginInfo?.token}")
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        try {
            d.browse(browsGoURI)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    } else {
        ToastManager.showToast("浏览器不支持")
    }
}
