/*
 * Builds the sellout screen. SelloutPage creates a view model, provides it through a composition
 * local and passes it to SelloutPageContent. SelloutPageContent lays out a fixed-width paged list
 * beside a dish panel. Events emitted by the model scroll that list back to its top and reload its
 * paging data. The toolbar wires its back actions to the navigator and writes search text into a
 * MutableState owned by the caller.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.white10
import com.talvilia.business.base.util.white70
import com.talvilia.business.base.view.TopBar

/**
 * The default factory throws, so reading this local outside a provider that supplies a model fails
 * with "not init"; SelloutPage supplies one.
 */
val LocalSelloutPageViewModel = compositionLocalOf<SelloutPageViewModel> {
    error("not init")
}

@Composable
fun SelloutPage() {
    // The SelloutPageViewModel is remembered, so state held in it survives a recomposition.
    val viewModel = remember { SelloutPageViewModel() }
    // Any descendant that reads LocalSelloutPageViewModel gets this same remembered instance.
    CompositionLocalProvider(
        LocalSelloutPageViewModel provides viewModel,
    ) {
        SelloutPageContent(viewModel = LocalSelloutPageViewModel.current)
    }
}

@Composable
fun SelloutPageToolbar(searchKey: MutableState<String>) {
    // The bar's own back button is hidden, and the title slot shows an arrow instead; both that
    // arrow and onBack call goBack on the navigator.
    TopBar(
        showBack = false,
        title = {
            IconButton(modifier = Modifier.size(45.dp), onClick = { FSNavigatorManager.navigator.goBack() }) {
                Icon(
                    modifier = Modifier.padding(10.dp),
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        },
        showSearch = true,
        searchHint = "\u8bf7\u8f93\u5165\u62fc\u97f3\u3001\u6570\u5b57\u52a9\u8bb0\u7801\u6216\u83dc\u54c1\u540d",
        searchKey = searchKey.value,
        onSearchKeyChange = { key -> searchKey.value = key },
        onBack = { FSNavigatorManager.navigator.goBack() }
    )
}

@Composable
private fun SearchBar(modifier: Modifier = Modifier, text: MutableState<String>) {
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = Color.white10,
        modifier = modifier
            .padding(horizontal = 10.dp)
            .height(45.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                modifier = Modifier
                    .size(45.dp)
                    .padding(10.dp),
                imageVector = Icons.Default.Search,
                tint = Color.white70,
                contentDescription = null
            )
            BasicTextField(
                modifier = Modifier.weight(1f),
                value = text.value,
                onValueChange = { text.value = it },
                textStyle = TextStyle(fontSize = 14.sp, color = Color.White, lineHeight = 14.sp),
                cursorBrush = SolidColor(Color.White)
            )
            // The clear icon shows only while there is text. Because clickable comes before
            // padding, the whole 45dp box is tappable, not just the padded glyph.
            if (text.value.isNotEmpty()) {
                Icon(
                    modifier = Modifier
                        .size(45.dp)
                        .clickable { text.value = "" }
                        .padding(10.dp),
                    imageVector = Icons.Default.Delete,
                    tint = Color.white70,
                    contentDescription = null,
                )
            }
        }
    }
}

@Composable
fun SelloutPageContent(viewModel: SelloutPageViewModel) {
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxSize()
            .background(Color.pageBackground)
            .padding(10.dp)
    ) {
        // The pager items are created here and shared by the event handler below and by
        // SelloutList.
        val selloutPageItems = viewModel.selloutPagingItems.collectAsLazyPagingItems()

        // Remembered so the scroll position survives recomposition and the event handler can reset
        // it.
        val listState = rememberLazyListState()

        // Keyed on the flow object: the same instance keeps one collector running, and a new
        // instance restarts collection.
        LaunchedEffect(viewModel.viewEvents) {
            // Each view event resets the list to its start and reloads the data
            viewModel.viewEvents.collect {
                // scrollToItem suspends until the jump is done, so the list already sits at index
                // 0 when the refreshed pages arrive.
                listState.scrollToItem(0)
                selloutPageItems.refresh()
            }
        }

        // Reading selloutListTotalCount.value here makes this Row recompose whenever the count
        // changes.
        SelloutList(
            modifier = Modifier.width(400.dp).fillMaxHeight(), listState, viewModel,
            totalCount = viewModel.selloutListTotalCount.value, lazyItems = selloutPageItems
        )
        Spacer(Modifier.width(10.dp))
        // This is the Row's only weighted child, so it takes all the width that is left. In a
        // 1000dp row, that is 1000 - 20 padding - 400 list - 10 spacer = 570dp. The 2f only
        // matters relative to other weighted siblings.
        SelloutPageDishContent(modifier = Modifier.fillMaxHeight().weight(2f))
    }
}
