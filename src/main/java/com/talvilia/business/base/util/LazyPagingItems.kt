/*
 * Bridges AndroidX Paging to Compose. A PagingDataPresenter consumes each PagingData from the
 * flow, and every presentation event replaces a snapshot held in Compose state, so composables
 * that read itemCount or get recompose. collectAsLazyPagingItems creates one instance per flow and
 * collects into it inside a LaunchedEffect. That collection lives only as long as the composable
 * and ends when the flow object changes.
 */
package com.talvilia.business.base.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.paging.ItemSnapshotList
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * The paged items of a [Flow] of [PagingData] as Compose state (paging-compose is not published for
 * desktop on Maven Central). Reading an index through [get] tells the pager which item is shown, so
 * the next page loads as the list nears its end.
 */
class LazyPagingItems<T : Any> internal constructor(private val flow: Flow<PagingData<T>>) {

    /**
     * This must be declared before itemSnapshotList, whose initial value calls
     * presenter.snapshot(). In the other order the presenter would still be null while the object
     * is being constructed. Events are delivered on Dispatchers.Main.
     */
    private val presenter = object : PagingDataPresenter<T>(mainContext = Dispatchers.Main) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            // Every kind of event, whether insert, drop, change or refresh, replaces the whole
            // snapshot with no diffing. Every reader of the state therefore sees a new list.
            itemSnapshotList = snapshot()
        }
    }

    /** The items loaded so far, null where a placeholder stands. */
    var itemSnapshotList: ItemSnapshotList<T> by mutableStateOf(presenter.snapshot())
        private set

    val itemCount: Int get() = itemSnapshotList.size

    operator fun get(index: Int): T? {
        // Indexing the presenter tells the pager which position was last viewed, and that is what
        // triggers loading the next page near the end. The item is then read from the state
        // snapshot, so Compose tracks the read.
        presenter[index]
        return itemSnapshotList[index]
    }

    /** Reloads from the first page. */
    fun refresh() = presenter.refresh()

    internal suspend fun collectPagingData() {
        // collectLatest cancels the collection of the previous PagingData when a new one arrives,
        // so only one generation is presented at a time.
        flow.collectLatest { presenter.collectFrom(it) }
    }
}

/** Collects this paging flow while in composition. */
@Composable
fun <T : Any> Flow<PagingData<T>>.collectAsLazyPagingItems(): LazyPagingItems<T> {
    // The key is the flow object. A flow built anew on every recomposition would create new items
    // each time and lose the loaded pages.
    val items = remember(this) { LazyPagingItems(this) }
    // The key is the instance, so collection starts once per instance and is cancelled when the
    // composable leaves composition.
    LaunchedEffect(items) { items.collectPagingData() }
    return items
}
