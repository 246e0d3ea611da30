/*
 * Debug screen, laid out as a column of tappable text rows, that exercises the local database and
 * printing. The DAO is fetched once and kept across recompositions. The insert and print-test
 * actions run on IO coroutines tied to this page, while the fetch row calls its fetcher directly
 * in the click handler. The last row goes back through the navigator.
 */
package com.talvilia.business.facade.router

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvilia.localservice.OfflineDatabaseDataFetcher
import com.talvilia.localservice.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moe.tlaster.precompose.navigation.Navigator

@Composable
internal fun FSNavSceneGraphDbPage(navigator: Navigator) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // remember keeps the same DAO across recompositions, so the database lookup runs only on
        // the first composition of this page.
        val dishInsertDao = remember { AppDatabase.getInstance().dishInsertDao() }

        // Keyed on Unit, so the SQL path is logged once when the page enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            logSqlPath()
        }
        Text("DB Page!")
        Spacer(Modifier.height(10.dp))
        // Coroutines from this scope are cancelled when the page leaves composition, so a running
        // insert or print test may be stopped partway.
        val scope = rememberCoroutineScope()
        Text("insert flavor",
            modifier = Modifier.clickable {
                // Dispatchers.IO keeps the database write off the main thread.
                scope.launch(Dispatchers.IO) {
                    insertDishFlavorAction(dishInsertDao)
                }
            },
        )
        Text("test fetch",
            modifier = Modifier.clickable {
                // Unlike the other two actions, this is called straight from the click handler, so
                // the call itself starts on the main thread.
                OfflineDatabaseDataFetcher.fetchAll()
            },
        )
        Text("离线打印测试",
            modifier = Modifier.clickable {
                scope.launch(Dispatchers.IO) {
                    testPrintAction()
                }
            },
        )

        // Pops this page off the navigator's back stack.
        Text("返回",
            modifier = Modifier.clickable {
                navigator.goBack()
            },
        )
    }
}
