/*
 * Draws a centred, clickable row holding a sort icon and a label, for use as one item of a lazy
 * list. A tap builds a settings route from a fixed key and launches navigateThenUpdateSort with
 * that route and vm.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_menu_opt_sort

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource

/**
 * Work launched by a click runs in scope, not in the composition, so it lasts only as long as
 * scope does.
 */
internal class MealOperationBarSortItem(
    private val scope: CoroutineScope,
    val vm: OrderMealViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            Modifier.clickable {
                // The route is rebuilt on every click from the same fixed key.
                val url = RouterUrls.Settings.createUrl("CASHIER_CTRL_MENU_BTN_SETTING")
                // Opening the settings runs in the supplied scope because navigateThenUpdateSort
                // is a suspend call and the click callback is not; on return it refreshes the sort.
                scope.launch { navigateThenUpdateSort(url, vm) }
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description, so accessibility services announce only the
            // text beside it.
            Image(
                painter = painterResource(Res.drawable.ic_menu_opt_sort),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            Spacer(Modifier.width(7.dp))
            // The row sets no height of its own, so this text's fixed 40dp height sets the row's
            // height; the 16dp icon is centred vertically within it.
            Text(
                "按钮排序设置",
                modifier = Modifier.height(40.dp),
                color = mainThemeColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Medium,
                lineHeight = 30.sp,
            )
        }
    }
}
