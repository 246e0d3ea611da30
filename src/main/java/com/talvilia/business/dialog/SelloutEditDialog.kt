/*
 * Edits how many of a dish may still be sold. SelloutEdit.Config seeds the dialog's text state,
 * and SelloutEditDialog lets the user pick a stock type and type counts. SelloutEdit.request then
 * turns that text into a Request. The dialog shows only the fields the chosen type needs, and
 * CountField strips every non-digit as it is typed. On confirm, a parsed Request goes to
 * onConfirmRequest, while missing or overflowing counts raise a toast and leave the dialog open;
 * closing it is left to the caller's callbacks.
 */
package com.talvilia.business.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.util.DishUnit
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme
import com.talvilia.views.toast.ToastManager

/**
 * The sell-out editor shared by the sold-out page (single dish and batch) and the quick sell-out
 * of ordering.
 */
object SelloutEdit {

    /** Stock types: 1 a total count, 2 a count per day, 3 both. */
    val STOCK_TYPES = listOf(1 to "设置剩余总数", 2 to "设置每日数量", 3 to "总数与每日数量")

    /**
     * What the editor shows: [sizes] are the dish sizes it sets, [unit] the unit the counts are
     * typed in; [totalStock] is the remaining total, [surplusStock] what is left today and
     * [dailyStock] the quota of each day. Without [enableAllEdit] only a total count can be set.
     */
    data class Config(
        val title: String,
        val content: String,
        val sizes: Set<DishSize>,
        val stockType: Int = 1,
        val unit: DishUnit = DishUnit.FEN,
        val totalStock: Int? = null,
        val surplusStock: Int? = null,
        val dailyStock: Int? = null,
        val enableAllEdit: Boolean = true,
    )

    /** What the user confirmed: [count] for types 1 and 3, the per-day counts for types 2 and 3. */
    data class Request(
        val stockType: Int,
        val count: Int,
        val sellOutPerDayCount: Int?,
        val totalSellOutPerDayCount: Int?,
    )

    /**
     * Reads the typed counts for [stockType]; null when a count it needs is missing or not a
     * whole number of at least 0.
     */
    fun request(stockType: Int, count: String, perDay: String, dailyTotal: String): Request? {
        // Text is trimmed and must fit an Int: "12" gives 12, while "" or "9999999999" gives null.
        fun parse(text: String) = text.trim().toIntOrNull()?.takeIf { it >= 0 }
        // The else branch takes the whole elvis, so type 2 never reads the total field and sends
        // 0, while types 1 and 3 return null on a bad total.
        val total = if (stockType == 2) 0 else parse(count) ?: return null
        // Type 1 leaves both per-day counts null; " 12 " yields Request(1, 12, null, null).
        if (stockType == 1) return Request(stockType, total, null, null)
        // Types 2 and 3 require the daily quota, so an empty quota makes the whole request null.
        val daily = parse(dailyTotal) ?: return null
        // Left empty, today's remainder starts at the day's quota.
        val today = if (perDay.isBlank()) daily else parse(perDay) ?: return null
        // Example for type 3: count "50", daily "30" and a blank today field give Request(3, 50,
        // 30, 30).
        return Request(stockType, total, today, daily)
    }
}

/**
 * The editor dialog: [cancelButtonText] heads it, [onCancelRequest] lifts the sell-out of the
 * sizes (offered when [SelloutEdit.Config.enableAllEdit]), [onConfirmRequest] gets the typed
 * counts.
 */
@Composable
fun SelloutEditDialog(
    config: SelloutEdit.Config,
    onDismissRequest: () -> Unit,
    onCancelRequest: () -> Unit,
    cancelButtonText: String = "沽清设置",
    onConfirmRequest: (SelloutEdit.Request) -> Unit,
) {
    // Keyed on config, so a new config resets all four fields; without enableAllEdit the type is
    // pinned to 1, because the radio row is hidden and nothing else can change it.
    val stockType = remember(config) { mutableStateOf(if (config.enableAllEdit) config.stockType else 1) }
    // Counts are held as text, and a null stock leaves its field empty.
    val count = remember(config) { mutableStateOf(config.totalStock?.toString() ?: "") }
    val perDay = remember(config) { mutableStateOf(config.surplusStock?.toString() ?: "") }
    val dailyTotal = remember(config) { mutableStateOf(config.dailyStock?.toString() ?: "") }
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier.width(460.dp).background(Color.White, RoundedCornerShape(8.dp)).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(cancelButtonText, color = Color.TextBlack, fontSize = 17.sp)
            Text(config.title, color = Color.TextBlack, fontSize = 15.sp)
            Text(config.content, color = Color.TextLightGray, fontSize = 13.sp)
            if (config.enableAllEdit) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Both the whole row and its radio button set the type, so a tap on the label
                    // also selects it. Switching type hides fields but keeps what was typed in
                    // them.
                    SelloutEdit.STOCK_TYPES.forEach { (type, label) ->
                        Row(
                            modifier = Modifier.clickable { stockType.value = type },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            RadioButton(selected = stockType.value == type, onClick = { stockType.value = type })
                            Text(label, fontSize = 13.sp, color = Color.TextBlack)
                        }
                    }
                }
            }
            val unit = config.unit.unitName
            // The total field shows for types 1 and 3 and the two per-day fields for types 2 and
            // 3, matching what request reads for each type.
            if (stockType.value != 2) CountField("剩余可售($unit)", count.value) { count.value = it }
            if (stockType.value != 1) {
                CountField("每日可售($unit)", dailyTotal.value) { dailyTotal.value = it }
                CountField("今日剩余($unit)", perDay.value) { perDay.value = it }
            }
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                if (config.enableAllEdit) {
                    // Shown only with enableAllEdit; it calls onCancelRequest directly, without
                    // checking anything typed.
                    OutlinedButton(onClick = onCancelRequest, modifier = Modifier.weight(1f)) {
                        Text("取消沽清", color = Color.Theme)
                    }
                }
                // onConfirmRequest returns Unit, so the toast runs only when request returns null.
                Button(
                    onClick = {
                        SelloutEdit.request(stockType.value, count.value, perDay.value, dailyTotal.value)
                            ?.let(onConfirmRequest) ?: ToastManager.showToast("请输入正确的数量")
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Theme),
                ) { Text("确定", color = Color.White) }
            }
        }
    }
}

@Composable
private fun CountField(label: String, value: String, onChange: (String) -> Unit) {
    // Keeps only digits, so a pasted "1,200" becomes "1200" and a minus sign is dropped; request
    // therefore only ever sees empty, digit-only or too-long text.
    OutlinedTextField(
        value = value,
        onValueChange = { text -> onChange(text.filter { it.isDigit() }) },
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}
