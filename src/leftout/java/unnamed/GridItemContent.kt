/*
 * Renders one cell of a lazy grid as a button labelled with that cell's item text, written as a
 * class that implements the composable item-content lambda. Pressing a sample label navigates to
 * its route through the shared navigator. The push-test label instead sends a notification whose
 * body ends with a per-cell press counter. Labels that match no branch do nothing when pressed.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.push.NotificationManager
import com.talvilia.business.base.push.PushHandler

import moe.tlaster.precompose.navigation.Navigator

internal class GridItemContent(
    private val items: List<Any>,
    private val navigator: Navigator
) :
    @Composable LazyGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Items must be strings; any other element throws ClassCastException here.
        val item = items[index] as String
        // Remembered per cell, so the counter survives recomposition and starts at 1: the first
        // push-test press sends 1, the next sends 2.
        var pressCount by remember {
            mutableStateOf(1)
        }
        Button(
            onClick = {
                when (item) {
                    "WebView" -> navigator.navigate("/webViewSample")
                    "Calendar" -> navigator.navigate("/calendarSample")
                    "Db" -> navigator.navigate("/dbSample")
                    "Audio" -> navigator.navigate("/audioSample")
                    "控件测试" -> navigator.navigate("/widgetTest")
                    "推送测试" -> {
                        // each press sends the current count and advances it
                        val count = pressCount++
                        PushHandler.sendNotification(
                            "您有一条新的消息",
                            "样例商家推出Windows版本啦！喜欢上班的有福啦~$count",
                            { NotificationManager.hideNowNotification() }
                        )
                    }
                    "资源使用" -> navigator.navigate("/resUsageSample")
                }
            }
        ) {
            // Padding of 20dp is applied both before and after fillMaxSize, so the text sits 40dp
            // in from each edge of the button's content area.
            Text(
                text = item,
                modifier = Modifier.padding(20.dp).fillMaxSize().padding(20.dp),
                color = Color.White,
                fontSize = 30.sp,
                fontWeight = FontWeight.W200,
                textAlign = TextAlign.Center
            )
        }
    }
}
