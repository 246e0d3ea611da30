/*
 * Collects the reserve cash in a dialog before a shift opens. The amount is typed as yuan text,
 * and each edit is checked against BACKUP_AMOUNT_REGEX. Confirming converts the text with
 * AmountUtil.changeY2F and passes the Long to onConfirm. The close icon and a dismissal outside
 * the card both call onDismiss. The dialog never hides itself: the caller removes it from
 * composition in either callback.
 */
package com.talvilia.business.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme

/** Up to 5 integer digits and 2 decimals of yuan. */
private val BACKUP_AMOUNT_REGEX = Regex("^\\d{0,5}(\\.\\d{0,2})?$")

/**
 * Asks the cashier to start work (open a shift) with the reserve cash in the drawer, typed in yuan;
 * confirming hands it on in fen (an empty field is 0).
 */
@Composable
fun StartWorkConfirmDialog(
    onDismiss: () -> Unit,
    onConfirm: (Long) -> Unit,
) {
    // Remembered without a key, so the text survives recomposition and starts empty again only
    // when the dialog re-enters composition.
    val backupAmount = remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Card(modifier = Modifier.width(400.dp)) {
            Column(modifier = Modifier.padding(horizontal = 10.dp)) {
                Row(modifier = Modifier.height(50.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "开始工作",
                        modifier = Modifier.weight(1f),
                        color = Color.textBlack,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // clickable comes before padding, so the whole 30dp square takes the tap while
                    // the icon is drawn 5dp inside it.
                    Icon(
                        Icons.Default.Close,
                        contentDescription = null,
                        tint = Color.black50,
                        modifier = Modifier.size(30.dp).clickable(onClick = onDismiss).padding(5.dp)
                    )
                }
                Text("当前未开班，请输入备用金后开始工作", color = Color.textLightGray, fontSize = 14.sp)
                Spacer(modifier = Modifier.height(10.dp))
                // The theme-coloured rounded border wraps the label and the field together as one
                // input box.
                Row(
                    modifier = Modifier.border(1.dp, Color.theme, RoundedCornerShape(4.dp))
                        .padding(horizontal = 15.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("备用金（元）", color = Color.textBlack, fontSize = 16.sp)
                    // An edit that would not match the regex is dropped and the field keeps its
                    // old text: "12345.67", "12." and ".5" pass, while "123456" and "1.234" do
                    // not.
                    BasicTextField(
                        backupAmount.value,
                        onValueChange = { if (BACKUP_AMOUNT_REGEX.matches(it)) backupAmount.value = it },
                        modifier = Modifier.weight(1f).padding(start = 10.dp),
                        textStyle = TextStyle(color = Color.textBlack, fontSize = 18.sp, fontWeight = FontWeight.Bold),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                Button(
                    onClick = { onConfirm(AmountUtil.changeY2F(backupAmount.value.ifEmpty { "0" })) },
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.theme)
                ) {
                    Text("开始工作", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
