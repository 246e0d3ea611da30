/*
 * Builds a desktop Compose settings page with three panels: a fixed list of menu names, a preview
 * image, and a reorderable list of the view model's optList items. The view model comes from a
 * composition local. It receives FetchData once when the page enters composition, and it receives
 * MovePosition intents with from/to indices whenever list items are dragged past each other. Plain
 * vertical drags on that list are passed up as pixel amounts and scrolled in a coroutine. Back
 * navigation uses the setting navigator when it can go back and otherwise the FSNavigatorManager
 * navigator.
 */
package com.talvilia.business.setting.more

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.rememberScrollbarAdapter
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.launch
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * The default factory supplies a CtrlMenuBtnViewModel whenever no ancestor provides one, so the
 * page can be shown without a provider.
 */
val CtrlMenuBtnSettingViewModel = compositionLocalOf { CtrlMenuBtnViewModel() }

@Composable
fun CtrlMenuBtnPage() {
    // The initial value is false, so until the flow emits, back goes to FSNavigatorManager rather
    // than SettingNav.
    val canGoBack by SettingNav.navigator.canGoBack.collectAsState(false)

    Column(
        modifier = Modifier.background(Color.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Keying remember on canGoBack rebuilds the lambda when the flag changes; otherwise it
        // would keep the value captured on first composition.
        val onBack: () -> Unit = remember(canGoBack) {
            {
                if (canGoBack) {
                    SettingNav.navigator.goBack()
                } else {
                    FSNavigatorManager.navigator.goBack()
                }
            }
        }
        TopBar(onBack = onBack)
        val viewModel: CtrlMenuBtnViewModel = CtrlMenuBtnSettingViewModel.current
        val scope = rememberCoroutineScope()

        // Keyed on Unit, the fetch runs once per entry into composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.dispatch(CtrlMenuBtnUiIntent.FetchData)
        }

        Row(
            modifier = Modifier.fillMaxSize().padding(7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // wrapContentWidth makes this column only as wide as its widest label, so the panels
            // to its right start right after it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .background(Color.White, RoundedCornerShape(7.dp, 0.dp, 0.dp, 7.dp))
            ) {
                // mutableMapOf keeps insertion order, so the labels appear for keys 1, 2, 3 in
                // that order. The empty fallback cannot be reached because every key comes from
                // the same map.
                val menuNames = mutableMapOf(1 to "快餐点餐", 2 to "正餐点餐", 3 to "正餐结账")
                items(menuNames.keys.toList()) { key ->
                    Text(text = menuNames[key] ?: "")
                }
            }
            // A 1dp divider. The list is rounded only on its left corners and the next panel only
            // on its right, so together they read as one card.
            Box(
                Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(Color.AHEX_FFEEEEEE)
            )
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(467.dp)
                    .background(Color.White, RoundedCornerShape(0.dp, 7.dp, 7.dp, 0.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "按钮预览图",
                    color = Color.textBlack,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(13.dp))
                Text(text = "数量较多时，上下滑动查看", color = Color.AHEX_FF999999, fontSize = 16.sp)
                Spacer(Modifier.height(20.dp))
                // FillBounds stretches the bitmap to the full width and 236dp height without
                // keeping its aspect ratio.
                Image(
                    modifier = Modifier.fillMaxWidth().height(236.dp),
                    painter = BitmapPainter(useResource("images/setting_more_customBg.png") { loadImageBitmap(it) }),
                    contentDescription = "icon",
                    contentScale = ContentScale.FillBounds
                )
            }
            Spacer(Modifier.width(7.dp))
            // weight(1f) gives this panel whatever row width is left after the menu list, the
            // divider, the 467dp panel and the spacer.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .background(Color.White, RoundedCornerShape(7.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "功能项自定义配置",
                    color = Color.textBlack,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(13.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "常用功能项（${viewModel.optList.size}）",
                        color = Color.AHEX_FF999999,
                        fontSize = 16.sp
                    )
                    Text(text = "拖动可排序", color = Color.AHEX_FF999999, fontSize = 16.sp)
                }
                Spacer(Modifier.height(13.dp))
                // Positions are LazyColumn indices, which match optList indices because the list
                // holds no other items. For example, dragging the second item over the first
                // dispatches MovePosition(1, 0).
                val reorderState =
                    rememberReorderableLazyListState(
                        onMove = { from, to ->
                            viewModel.dispatch(CtrlMenuBtnUiIntent.MovePosition(from.index, to.index))
                        }
                    )
                // Vertical drags on the list scroll it by the dragged distance
                VerticalReorderList(viewModel, reorderState) {
                    // scrollBy suspends, so it needs the remembered scope. The amount is negated
                    // so that a downward drag of 30px becomes scrollBy(-30f), moving the content
                    // with the pointer.
                    scope.launch {
                        reorderState.listState.scrollBy(
                            -it
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders optList as a lazy column that supports drag reordering through the given state, reports
 * raw vertical drag amounts to onDragGestures, and overlays a scrollbar.
 */
@Composable
fun VerticalReorderList(
    viewModel: CtrlMenuBtnViewModel,
    state: ReorderableLazyListState,
    onDragGestures: (Float) -> Unit
) {
    Box {
        // Reordering and the plain drag detector are both attached to the same list, so one
        // vertical drag can feed both.
        LazyColumn(
            modifier = Modifier
                .reorderable(state)
                .pointerInput(Unit) {
                    detectVerticalDragGestures { change, dragAmount ->
                        onDragGestures(dragAmount)
                    }
                },
            state = state.listState
        ) {
            // Keying by id lets the list follow an item as it moves between positions. Compose
            // rejects duplicate keys, so ids in optList must be unique.
            items(viewModel.optList, key = { it.id }) {
                Text(text = it.id.toString())
            }
        }
        // The scrollbar shares state.listState with the list, so it follows scrolling from drags,
        // from reordering and from the scrollbar itself. It is pinned to the right edge of the
        // Box, over the list.
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(state.listState),
            modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight()
        )
    }
}
