/*
 * Builds a two-panel member screen: on the left, a search row and a paged member list; on the
 * right, the chosen member's header card, a tab pager and action buttons. Typed text, scanner
 * keystrokes and the search button all write into viewModel.viewUiState by replacing it with a
 * copy. A LaunchedEffect keyed on the search fields then scrolls the list to the top and refreshes
 * the paging items. Clicking a member hands its id to viewModel.memberInfo, and the right panel
 * renders from currentMemberInfo and currentShipInfo in the same state. The private helpers at the
 * end wrap single steps of this flow, such as reading a state, clearing focus or writing
 * searchKey.
 */
package com.talvilia.business.member

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.MembershipInfo
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF72818D
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.ScanBoxUtil
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.member.utils.StringUtil
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * The page reads viewModel.viewUiState in many places during composition and writes it back only
 * through copy, so each write replaces the whole state object rather than mutating fields. Scanner
 * input needs keyboard focus on the search row: focus is requested when the row first composes and
 * cleared when the page is disposed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MemberPage(viewModel: MemberPageViewModel) {

    // The FocusRequester is kept in remembered state, so the same instance lives across
    // recompositions and requestFocus keeps targeting the search row.
    val focusRequester by remember { mutableStateOf(FocusRequester()) }
    // The manager is captured during composition because the onDispose lambda below runs outside
    // composition, where the composition local cannot be read.
    val focusManager = LocalFocusManager.current
    // Holds the keys of a scan still in progress; it is emptied each time an Enter ends a scan.
    val keyCodeList = remember {
        // The buffer is remembered, so it survives the recompositions that happen between the
        // keystrokes of one scan. Without remember, each recomposition would start a new empty
        // list and the characters typed before it would be lost.
        mutableStateListOf<Key>()
    }
    // When the page leaves composition, focus is cleared so the search row no longer holds
    // keyboard focus.
    DisposableEffect(Unit) {
        onDispose {
            focusManager.clearFocus()
        }
    }

    // The root row gives the left column 0.295 of the width. After a 7dp spacer, the right panel
    // takes all the remaining space through weight(1f).
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(13.dp)
    ) {
        // 左侧
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.295f)
                .background(
                    Color.White,
                    RoundedCornerShape(7.dp)
                )
        ) {
            // This single list state is shared by the LazyColumn, the drag-gesture handler, the
            // scrollbar adapter and the scroll-to-top in the search effect, so all four move the
            // same scroll position.
            val listState = rememberLazyListState()
            // refresh() on this instance is what the search effect calls. The right panel collects
            // memberListItems again on its own only to test whether the count is above zero.
            val memberPagingItems = viewModel.memberListItems.collectAsLazyPagingItems()

            // 搜索条件变化之后刷新一下会员列表
            LaunchedEffect(
                viewModel.viewUiState.phoneLast4,
                viewModel.viewUiState.fuzzyText,
                viewModel.viewUiState.memberListBean
            ) {
                // The scroll runs in a child coroutine so that refresh() below starts right away
                // instead of waiting for the scroll animation to end.
                launch {
                    // The scroll is a child of the effect's coroutine, so if a search key changes
                    // again before the animation ends, the effect restarts and the unfinished
                    // scroll is cancelled.
                    listState.animateScrollToItem(0)
                }
                // This block restarts whenever phoneLast4, fuzzyText or memberListBean changes, so
                // the list jumps to the top and reloads for each new search.
                memberPagingItems.refresh()
            }
            // 搜索输入框
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(66.dp)
                    .padding(13.dp)
                    .onFocusEvent { }
                    .onKeyEvent {
                        // The key is rebuilt from its native code before comparing, so any key
                        // whose native code matches Enter ends a scan, not only the one Key.Enter
                        // object.
                        val isEnter = Key(it.key.nativeKeyCode) == Key.Enter
                        // Only key-up events are buffered, so each scanned character is recorded
                        // once even though the device also sends key-down; Enter itself is never
                        // buffered.
                        if (it.type == KeyEventType.KeyUp && !isEnter) {
                            // The Key object is kept rather than a character, and conversion to
                            // text is deferred to ScanBoxUtil when Enter arrives. A lone Enter
                            // with an empty buffer falls through without any search.
                            keyCodeList.add(it.key)
                        }

                        // 监听到Enter键，则开始处理扫码字符
                        if (isEnter && keyCodeList.size > 0) {
                            // The buffer is copied into a fresh ArrayList before conversion, so
                            // clearing keyCodeList on the next line cannot change the list handed
                            // to ScanBoxUtil.
                            val scanStr = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.map { it.keyCode }))
                            // The converted string is logged before the buffer is cleared and
                            // before any state is written, so the log shows exactly what the
                            // scanner produced.
                            fsLogger.debug("扫描结果：" + scanStr)
                            // The buffer is cleared before the search is triggered, so the next
                            // scan starts empty even if the search updates state and recomposes.
                            keyCodeList.clear()
                            // A scanned code fills fuzzyText when chainActivateState is 1 and
                            // phoneLast4 otherwise; the other field keeps its previous value. A
                            // null login info takes the phoneLast4 branch.
                            if (UserManager.getLoginInfo()?.chainActivateState == 1) {
                                // searchKey is set together with the search field, so the text
                                // field shows the scanned code. For example, a scan of "A1B2" in
                                // chain mode gives searchKey "A1B2" and fuzzyText "A1B2", while
                                // phoneLast4 keeps its earlier value.
                                viewModel.viewUiState = viewModel.viewUiState.copy(
                                        searchKey = scanStr,
                                        fuzzyText = scanStr
                                    )
                            } else {
                                viewModel.viewUiState = viewModel.viewUiState.copy(
                                        searchKey = scanStr,
                                        phoneLast4 = scanStr
                                    )
                            }
                            // The refresh is requested after viewUiState has been replaced. If the
                            // scan changed phoneLast4 or fuzzyText, the keyed LaunchedEffect above
                            // also restarts and calls refresh() on the paging items, so one scan
                            // can lead to both reloads.
                            viewModel.refreshMemberList()
                        }
                        // Every key event is reported as consumed, whether or not it was buffered,
                        // so it does not reach other handlers.
                        true
                    }
                    .focusable(true)
                    .focusRequester(focusRequester),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Focus is requested once when this Row enters composition, so scanner keystrokes
                // are routed to the onKeyEvent handler above.
                LaunchedEffect(Unit) {
                    // requestFocus targets the remembered FocusRequester attached to this Row by
                    // the focusRequester modifier. That modifier must be in place when the effect
                    // runs, which holds because the effect is launched after the Row's
                    // composition.
                    focusRequester.requestFocus()
                }
                // 输入框
                BasicTextField(value = viewModel.viewUiState.searchKey, onValueChange = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(
                            searchKey = it,
                            phoneLast4 = it,
                            fuzzyText = it
                        )
                }, modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .border(
                        width = 1.dp,
                        color = Color.AHEX_FFEEEEEE,
                        shape = RoundedCornerShape(
                            topStart = 7.dp,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 7.dp
                        )
                    )
                    .background(Color.Transparent)
                    .align(Alignment.CenterVertically),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f)
                                .padding(start = 13.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The hint is drawn only while searchKey is empty. The same searchKey
                            // backs the field's value, so a scan that fills searchKey hides the
                            // hint at once.
                            if (viewModel.viewUiState.searchKey.isEmpty()) {
                                Text(
                                    "会员卡号/刷卡/手机号后四位",
                                    color = Color.textLightGray,
                                    fontSize = 13.sp,
                                    lineHeight = 16.sp
                                )
                            }
                            // innerTextField must be called inside the decoration box, or the
                            // editable text and caret are never drawn. It is called after the
                            // hint, so it sits on top of the placeholder.
                            innerTextField()
                        }
                    }
                )
                // Unlike a scan, the button copies searchKey into both phoneLast4 and fuzzyText
                // before refreshing.
                TextButton(
                    onClick = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(
                                phoneLast4 = viewModel.viewUiState.searchKey,
                                fuzzyText = viewModel.viewUiState.searchKey
                            )
                        viewModel.refreshMemberList()
                    },
                    modifier = Modifier.size(80.dp, 40.dp),
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 7.dp,
                        bottomEnd = 7.dp,
                        bottomStart = 0.dp
                    ),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5)
                ) {
                    // Typing already copies the text into phoneLast4 and fuzzyText, so after plain
                    // typing the button's copy changes no effect key and only refreshMemberList
                    // runs. After a chain-mode scan, phoneLast4 still holds the old value, so the
                    // button also changes an effect key and restarts the list refresh.
                    Text("搜索", color = Color.White)
                }
            }

            // The 14dp gap separates the fixed 66dp search row from the list area, which takes the
            // remaining height.
            Spacer(modifier = Modifier.height(14.dp))

            // This column takes the height left under the search row through weight(1f). It stacks
            // either the list or the empty hint above the add-member button, so the button stays
            // pinned at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With zero items, the LazyColumn, its drag handler and its scrollbar are not
                // composed at all; listState itself stays remembered in the outer column.
                if (memberPagingItems.itemCount > 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        // This scope belongs to the Box, so drag-scroll jobs launched into it are
                        // cancelled when the Box leaves composition, for example when the item
                        // count drops to zero.
                        val coroutineScope = rememberCoroutineScope()
                        // 会员列表
                        LazyColumn(
                            modifier = Modifier.fillMaxSize()
                                .pointerInput(Unit) {
                                    // 拖动手势转为列表滚动
                                    detectVerticalDragGestures { _, dragAmount ->
                                        coroutineScope.launch {
                                            // dragAmount is negated because dragging down should
                                            // move the content down, which means scrolling the
                                            // list back.
                                            listState.scrollBy(-dragAmount)
                                        }
                                    }
                                },
                            state = listState
                        ) {
                            // Entries that are not loaded yet (null) render nothing for their
                            // slot; no spacer is drawn after the last index.
                            items(memberPagingItems.itemCount) { index ->
                                val member = memberPagingItems[index] ?: return@items
                                // The summary receives the loaded entry and reports a click
                                // through the lambda with an id, which is passed straight to
                                // viewModel.memberInfo.
                                MemberSummary(modifier = Modifier, member) { infoId ->
                                    viewModel.memberInfo(infoId)
                                }
                                // Only rows before the last get an 8dp spacer: with an itemCount
                                // of 3, spacers follow indexes 0 and 1, and index 2 ends the list
                                // without a gap.
                                if (index != memberPagingItems.itemCount - 1) {
                                    Spacer(modifier = Modifier.height(8.dp))
                                }
                            }
                        }
                        // The scrollbar is drawn in the same Box as the list and aligned
                        // CenterEnd, so it overlays the list's right edge. Because it reads the
                        // shared listState, it also moves when the list scrolls by drag or by the
                        // scroll-to-top.
                        VerticalScrollbar(rememberScrollbarAdapter(listState))
                    }
                } else {
                    // The empty state fills the same weighted area the list would use and centers
                    // an image above a "no members" caption.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // useResource opens the bundled image from the classpath, and
                        // loadImageBitmap decodes it into the bitmap wrapped by the painter. The
                        // image is shown at a fixed 42dp by 35dp.
                        Image(
                            painter = BitmapPainter(useResource("images/member_empty_left.png") { loadImageBitmap(it) }),
                            contentDescription = "",
                            modifier = Modifier.height(35.dp).width(42.dp)
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        // The caption color comes from the shared config value secondTextColor,
                        // not from the color helpers used elsewhere on this page.
                        Text("暂无会员", color = secondTextColor, fontSize = 12.sp, lineHeight = 17.sp)
                    }
                }
                // The add-member button sits outside the list-or-empty branch, so it is shown in
                // both cases. Its click only calls getMemberLevelDataList on the view model.
                TextButton(
                    onClick = {
                        viewModel.getMemberLevelDataList()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 23.dp, end = 23.dp, bottom = 13.dp)
                        .height(53.dp),
                    shape = RoundedCornerShape(7.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5)
                ) {
                    Text("新增会员", color = Color.White)
                }
            }
        }
        // 右侧
        Spacer(Modifier.width(7.dp))
        // The right panel appears only while the member list has at least one entry; otherwise an
        // empty-state image takes its place.
        if (viewModel.memberListItems.collectAsLazyPagingItems().itemCount > 0) {
            // The detail panel has padding on all sides, with a 13dp bottom that is smaller than
            // the other sides. It stacks, from top to bottom, the header card, the tab row and the
            // pager.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .background(
                        Color.White,
                        RoundedCornerShape(7.dp)
                    )
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 13.dp)
            ) {
                // The header card has a fixed 173dp height and a three-stop horizontal gradient
                // behind rounded corners. SpaceBetween pushes the identity column to the left edge
                // and the figures column to the right edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(173.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    Color(0xFFD8E5EF),
                                    Color(0xFFF1F9FF),
                                    Color(0xFFD8E7F3)
                                )
                            ),
                            RoundedCornerShape(7.dp)
                        )
                        .padding(start = 24.dp, top = 18.dp, end = 24.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // SpaceBetween with fillMaxHeight keeps the avatar block at the top of the
                    // card and the store and date row at the bottom.
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The avatar and the text column overlap in one Box. The text column is
                        // shifted 66dp to the right, which is the 53dp avatar width plus a 13dp
                        // gap.
                        Box(contentAlignment = Alignment.CenterStart) {
                            Image(
                                painter = BitmapPainter(useResource("images/ic_head.png") { loadImageBitmap(it) }),
                                contentDescription = "icon",
                                modifier = Modifier.size(53.dp, 53.dp)
                            )
                            Column(modifier = Modifier.offset(x = 66.dp)) {
                                // The title joins the vipName, followed by a space, with the
                                // result of StringUtil.getCodePhone on the phone. A blank vipName
                                // drops the name and its space. If both values are missing, the
                                // title is an empty string, but it still takes its line height.
                                Text(
                                    text = (if (viewModel.viewUiState.currentShipInfo != null
                                        && viewModel.viewUiState.currentShipInfo!!.vipName != null
                                        && viewModel.viewUiState.currentShipInfo!!.vipName != ""
                                    ) viewModel.viewUiState.currentShipInfo!!.vipName + " " else "") +
                                            (if (viewModel.viewUiState.currentMemberInfo != null
                                                && viewModel.viewUiState.currentMemberInfo!!.phone != null
                                            ) StringUtil.getCodePhone(viewModel.viewUiState.currentMemberInfo!!.phone) else ""),
                                    color = Color.textBlack,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 28.sp
                                )
                                Spacer(modifier = Modifier.height(9.dp))
                                // The card-level line shows "会员卡：" plus cardLevelName; when the
                                // member or cardLevelName is null, it is an empty string.
                                Text(
                                    text = if (viewModel.viewUiState.currentMemberInfo != null
                                        && viewModel.viewUiState.currentMemberInfo!!.cardLevelName != null
                                    ) "会员卡：" + viewModel.viewUiState.currentMemberInfo!!.cardLevelName else "",
                                    color = Color.AHEX_FF72818D,
                                    fontSize = 13.sp,
                                    lineHeight = 19.sp
                                )
                                Spacer(modifier = Modifier.height(9.dp))
                                // The label is chosen first: calendarType 1 gives "阴历", and any
                                // other value, or no member, gives "阳历". The birthday follows,
                                // with "-" for a null or empty value. For example, calendarType 0
                                // with birthday "" renders "阳历：-".
                                Text(
                                    text = (if (viewModel.viewUiState.currentMemberInfo != null
                                        && viewModel.viewUiState.currentMemberInfo!!.calendarType == 1
                                    ) "阴历" else "阳历") + "：" +
                                            (if (viewModel.viewUiState.currentMemberInfo != null
                                                && viewModel.viewUiState.currentMemberInfo!!.birthday != null
                                                && viewModel.viewUiState.currentMemberInfo!!.birthday != ""
                                            ) viewModel.viewUiState.currentMemberInfo!!.birthday else "-"),
                                    color = Color.AHEX_FF72818D,
                                    fontSize = 13.sp,
                                    lineHeight = 19.sp
                                )
                            }
                        }
                        // The bottom row shows the opening store, the card creation time and the
                        // last card spend. The 15dp spacers are always composed, so the gaps stay
                        // even when a later text is empty.
                        Row {
                            // The store label is always shown. Only the value falls back to "-",
                            // when there is no ship info or the shopName is null or empty.
                            Text(
                                text = "开卡门店：" + (if (viewModel.viewUiState.currentShipInfo != null
                                    && viewModel.viewUiState.currentShipInfo!!.shopName != null
                                    && viewModel.viewUiState.currentShipInfo!!.shopName != ""
                                ) viewModel.viewUiState.currentShipInfo!!.shopName else "-"),
                                color = Color.AHEX_FF72818D,
                                fontSize = 13.sp,
                                lineHeight = 19.sp,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.width(15.dp))
                            // The `!!` on createCardTime comes after explicit null and empty
                            // checks in the same condition, so it is only reached with a non-empty
                            // value.
                            Text(
                                text = if (viewModel.viewUiState.currentShipInfo != null
                                    && viewModel.viewUiState.currentShipInfo!!.createCardTime != null
                                    && viewModel.viewUiState.currentShipInfo!!.createCardTime != ""
                                ) viewModel.viewUiState.currentShipInfo!!.createCardTime!! else "",
                                color = Color.AHEX_FF72818D,
                                fontSize = 13.sp,
                                lineHeight = 19.sp
                            )
                            Spacer(modifier = Modifier.width(15.dp))
                            // The last-spend text carries its "卡最后消费 " prefix only when
                            // cardLastPayTime is non-empty; otherwise the whole text is empty.
                            Text(
                                text = if (viewModel.viewUiState.currentShipInfo != null
                                    && viewModel.viewUiState.currentShipInfo!!.cardLastPayTime != null
                                    && viewModel.viewUiState.currentShipInfo!!.cardLastPayTime != ""
                                ) "卡最后消费 " + viewModel.viewUiState.currentShipInfo!!.cardLastPayTime!! else "",
                                color = Color.AHEX_FF72818D,
                                fontSize = 13.sp,
                                lineHeight = 19.sp
                            )
                        }
                    }
                    // This column aligns its children to the end and uses SpaceBetween, so the
                    // figures sit at the top right and the edit button at the bottom right.
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.End
                    ) {
                        Row {
                            // Points and card balance are each a right-aligned value above a small
                            // caption, separated by a 40dp spacer.
                            Column(horizontalAlignment = Alignment.End) {
                                // A points value of 0 shows the literal "0.00" without calling
                                // AmountUtil.
                                Text(
                                    text = if (viewModel.viewUiState.currentMemberInfo != null
                                        && viewModel.viewUiState.currentMemberInfo!!.points != 0
                                    ) AmountUtil.changeF2Y(viewModel.viewUiState.currentMemberInfo!!.points) else "0.00",
                                    color = Color.textBlack,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 23.sp
                                )
                                Spacer(modifier = Modifier.height(13.dp))
                                Text("积分(分)", color = Color.AHEX_FF999999, fontSize = 11.sp, lineHeight = 15.sp)
                            }
                            Spacer(modifier = Modifier.width(40.dp))
                            // Unlike points, the balance calls changeF2Y whenever ship info
                            // exists, even when rechargeCardAmount is zero. The literal "0.00" is
                            // used only when currentShipInfo is null.
                            Column(horizontalAlignment = Alignment.End) {
                                Text(
                                    text = if (viewModel.viewUiState.currentShipInfo != null)
                                        AmountUtil.changeF2Y(viewModel.viewUiState.currentShipInfo!!.rechargeCardAmount) else "0.00",
                                    color = Color.textBlack,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold,
                                    lineHeight = 23.sp
                                )
                                Spacer(modifier = Modifier.height(13.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text("卡余额(元)", color = Color.AHEX_FF999999, fontSize = 11.sp, lineHeight = 11.sp)
                                    Spacer(modifier = Modifier.width(7.dp))
                                    // The flag is remembered at this position, so the tooltip's
                                    // open state survives recompositions. It is set only by the
                                    // icon click and cleared only by onDismissRequest.
                                    val showTip = remember { mutableStateOf(false) }
                                    Image(
                                        painter = BitmapPainter(useResource("images/ic_question.png") { loadImageBitmap(it) }),
                                        contentDescription = "icon",
                                        modifier = Modifier
                                            .size(11.dp, 11.dp)
                                            .clickable {
                                                showTip.value = true
                                            }
                                    )
                                    // The menu opens next to the Row holding the caption and icon.
                                    // A tap outside it calls onDismissRequest, which closes it by
                                    // resetting showTip.
                                    DropdownMenu(
                                        expanded = showTip.value,
                                        onDismissRequest = {
                                            showTip.value = false
                                        },
                                        modifier = Modifier
                                            .background(Color(0x66000000))
                                            .padding(5.dp)
                                    ) {
                                        // Both amounts are read with safe calls, so when
                                        // currentShipInfo is null, the nulls are passed to
                                        // AmountUtil.changeF2Y unchanged, and the text then
                                        // depends on how that utility handles null.
                                        Text(
                                            "储值余额：" + AmountUtil.changeF2Y(viewModel.viewUiState.currentShipInfo?.rechargeCardRealAmount) +
                                                    "，赠送余额：" + AmountUtil.changeF2Y(viewModel.viewUiState.currentShipInfo?.rechargeCardGivingAmount),
                                            color = Color.White
                                        )
                                    }
                                }
                            }
                        }
                        // The phone is read once into a local string, and a null phone becomes "",
                        // so the isNotEmpty test covers both a missing member and a missing phone.
                        TextButton(
                            onClick = {
                                val phone = viewModel.viewUiState.currentMemberInfo?.phone ?: ""
                                if (phone.isNotEmpty()) {
                                    // Editing only opens when the current member has a non-empty
                                    // phone; otherwise a "data error" toast is shown.
                                    viewModel.clearDialog(viewModel.DIALOG_EDIT_MEMBER)
                                    // clearDialog is called with DIALOG_EDIT_MEMBER before the
                                    // edit data is requested, so this order is kept on every edit
                                    // click.
                                    viewModel.getMemberLevelDataListToEdit()
                                } else {
                                    // No view-model call is made on this path, so the edit flow
                                    // does not start when the phone is empty.
                                    ToastManager.showToast("数据异常")
                                }
                            },
                            modifier = Modifier.size(80.dp, 33.dp),
                            shape = RoundedCornerShape(3.dp),
                            border = BorderStroke(1.dp, Color.AHEX_FF72818D)
                        ) {
                            Text("编辑", color = Color.AHEX_FF72818D)
                        }
                    }
                }

                // 会员信息、卡权益、优惠券
                val switchState = viewModel.viewUiState.switchState
                // The list is built fresh on each recomposition. When switchState is 1 a third
                // coupon tab is added, with the coupon count or 0 in its title.
                val pages by mutableStateOf(
                    if (switchState?.switchState == 1) {
                        // The coupon title embeds the couponCount of the current member, or 0
                        // without one: a count of 4 gives "优惠券(4)". The tab title therefore
                        // changes whenever the count changes.
                        listOf(
                            "会员信息",
                            "卡权益",
                            "优惠券(" + (if (viewModel.viewUiState.currentMemberInfo != null)
                                viewModel.viewUiState.currentMemberInfo!!.couponCount else 0) + ")"
                        )
                    } else {
                        listOf("会员信息", "卡权益")
                    }
                )
                // The 33dp spacer separates the header card from the tab row below.
                Spacer(Modifier.height(33.dp))
                // The page count lambda reads pages.size, so the pager follows the list between 2
                // and 3 pages as switchState changes.
                val pagerState = rememberPagerState { pages.size }
                // selectedTabIndex and the indicator both read pagerState.currentPage, so swiping
                // the pager moves the highlight without any tab click. The indicator indexes
                // tabPositions by that page, and its 46dp horizontal padding narrows the bar
                // inside each tab. The row is fixed at 412dp.
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier.width(412.dp),
                    backgroundColor = Color.White,
                    contentColor = Color.textBlack,
                    indicator = { tabPositions ->
                        Box(
                            modifier = Modifier
                                .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                                .height(3.dp)
                                .padding(horizontal = 46.dp)
                                .background(Color.theme, RoundedCornerShape(5.dp))
                        )
                    },
                    divider = {}
                ) {
                    // One Tab is emitted per title in pages, in list order, so tab index i matches
                    // pager page i.
                    pages.forEachIndexed { index, title ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = {
                                CoroutineScope(Dispatchers.Main).launch {
                                    // The scroll runs in a CoroutineScope created on the Main
                                    // dispatcher for this click. That scope is not tied to
                                    // composition, so leaving the page does not cancel an
                                    // animation already in progress.
                                    pagerState.animateScrollToPage(index)
                                }
                            },
                            text = {
                                Text(text = title)
                            },
                            selectedContentColor = Color.textBlack
                        )
                    }
                }

                // Each page composes its tab content together with the full action-button row, so
                // the buttons slide with the page and each page has its own remembered menu state.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .padding(top = 13.dp)
                        .fillMaxWidth()
                        .weight(1f)
                ) { page ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        // Page indexes follow the order of the pages list: 0 member info, 1 card
                        // rights, 2 coupons, which exists only when switchState is 1.
                        when (page) {
                            0 -> {
                                // Modifier.weight(1f) comes from the surrounding Column, so each
                                // tab's content fills the height left above the action-button row.
                                MemberDetailTabPage(Modifier.weight(1f), viewModel)
                            }

                            1 -> {
                                MemberCardTabPage(Modifier.weight(1f), viewModel)
                            }

                            2 -> {
                                MemberCouponTabPage(Modifier.weight(1f), viewModel)
                            }

                            else -> {}
                        }
                        // The row aligns to the end, so buttons line up from the right edge. The
                        // 13dp spacers between them are fixed, while the first button depends on
                        // switchState.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // The issue-coupon button shows under the same switchState == 1
                            // condition that adds the coupon tab.
                            if (viewModel.viewUiState.switchState?.switchState == 1) {
                                // Issuing a coupon only calls listMerchantValidCoupon; nothing is
                                // written to viewUiState here.
                                TextButton(
                                    onClick = {
                                        viewModel.listMerchantValidCoupon()
                                    },
                                    modifier = Modifier.size(133.dp, 53.dp),
                                    shape = RoundedCornerShape(7.dp),
                                    border = BorderStroke(1.dp, Color.AHEX_FF72818D)
                                ) {
                                    Text("发券", color = Color.AHEX_FF72818D)
                                }
                            }
                            // This spacer is composed even when the coupon button is hidden, so
                            // the button group then starts with a 13dp gap.
                            Spacer(Modifier.width(13.dp))
                            Column {
                                // The flag is remembered inside each pager page, so each page's
                                // more-menu opens and closes on its own.
                                val expanded = remember { mutableStateOf(false) }
                                TextButton(
                                    onClick = {
                                        expanded.value = true
                                    },
                                    modifier = Modifier.size(133.dp, 53.dp),
                                    shape = RoundedCornerShape(7.dp),
                                    border = BorderStroke(1.dp, Color.AHEX_FF72818D)
                                ) {
                                    Text("更多", color = Color.AHEX_FF72818D)
                                }
                                DropdownMenu(
                                    expanded = expanded.value,
                                    onDismissRequest = {
                                        expanded.value = false
                                    }
                                ) {
                                    // MemberPageMenuItems receives the same MutableState as the
                                    // menu, which lets its items read or reset the expanded flag.
                                    MemberPageMenuItems(viewModel, expanded)
                                    // The cancel item only resets expanded, which closes the menu
                                    // with no view-model call.
                                    DropdownMenuItem(onClick = {
                                        expanded.value = false
                                    }) {
                                        Text("取消")
                                    }
                                }
                            }
                            Spacer(Modifier.width(13.dp))
                            // drop(7) keeps everything after the first 7 characters: an
                            // 11-character phone leaves its last 4. A phone of 7 or fewer
                            // characters, or a null one, gives "". selectIndex is set to 1 before
                            // setTime(3) is called.
                            TextButton(
                                onClick = {
                                    viewModel.viewUiState = viewModel.viewUiState.copy(
                                            selectIndex = 1,
                                            phoneLast4MembershipTransDetail = viewModel.viewUiState.currentMemberInfo?.phone?.drop(7) ?: ""
                                        )
                                    viewModel.setTime(3)
                                },
                                modifier = Modifier.size(133.dp, 53.dp),
                                shape = RoundedCornerShape(7.dp),
                                border = BorderStroke(1.dp, Color.AHEX_FF72818D)
                            ) {
                                Text("会员消费", color = Color.AHEX_FF72818D)
                            }
                            Spacer(Modifier.width(13.dp))
                            // Recharge passes DIALOG_RECHARGE_MEMBER to rechargeInfo, and nothing
                            // else happens on this page for that click.
                            TextButton(
                                onClick = {
                                    viewModel.rechargeInfo(viewModel.DIALOG_RECHARGE_MEMBER)
                                },
                                modifier = Modifier.size(133.dp, 53.dp),
                                shape = RoundedCornerShape(7.dp),
                                colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5)
                            ) {
                                Text("充值", color = Color.White)
                            }
                        }
                    }
                }
            }
        } else {
            // With no members, this image takes the right panel's place: it is stretched to full
            // height and given the same weight(1f) share of the width.
            Image(
                painter = BitmapPainter(useResource("images/member_empty.png") { loadImageBitmap(it) }),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
            )
        }
    }
}

/**
 * Reading value during composition subscribes the caller to later changes of this state.
 */
private fun focusRequesterOf(state: MutableState<FocusRequester>): FocusRequester = state.value

/**
 * When the effect leaves composition, focus is cleared so it does not stay on a field that is no
 * longer shown.
 */
private fun focusManagerDisposeEffect(focusManager: FocusManager, disposeScope: DisposableEffectScope): DisposableEffectResult =
    disposeScope.onDispose { focusManager.clearFocus() }

/**
 * Only the isFocused flag is logged, at debug level; the focus state is not stored or acted on.
 */
private fun onFocusStateChanged(focusState: FocusState) {
    fsLogger.debug("isFocus = ${focusState.isFocused}")
}

/**
 * copy keeps every other field of the current view state and replaces only searchKey with the new
 * text.
 */
private fun setTextOnViewUiState(viewModel: MemberPageViewModel, text: String) {
    // Unlike the text field's onValueChange, only searchKey changes here. phoneLast4 and fuzzyText
    // keep their values, so the keyed search effect in MemberPage is not restarted by this call.
    viewModel.viewUiState = viewModel.viewUiState.copy(searchKey = text)
}

/**
 * One row is emitted per current itemCount; each row gets its index and reads its own entry from
 * memberPagingItems.
 */
private fun memberPagingItemsContent(
    memberPagingItems: LazyPagingItems<MembershipInfo>,
    viewModel: MemberPageViewModel,
    listState: LazyListState,
    lazyColumn: LazyListScope,
) = lazyColumn.items(count = memberPagingItems.itemCount, itemContent = { index -> MemberPageItem(memberPagingItems, viewModel, listState, index) })

/**
 * When this is called during composition, reading value subscribes the caller, so a later
 * assignment to pages recomposes that scope.
 */
private fun readPages(pages: MutableState<List<String>>) = pages.value

// Restarts the page when its recompose scope is invalidated.
@Composable
private fun updateMemberPage(viewModel: MemberPageViewModel) {
    // The same viewModel is passed straight through, so all remembered state inside MemberPage is
    // keyed to this call site.
    MemberPage(viewModel)
}
