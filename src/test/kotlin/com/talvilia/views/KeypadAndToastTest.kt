/*
 * Compose UI tests for the on-screen keypads and the toast. Each test sets the composable as
 * content, clicks nodes by their visible label, and checks what reached the callbacks or the
 * ToastManager's state.
 */
package com.talvilia.views

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.Toast
import com.talvilia.views.toast.ToastManager
import kotlin.test.Test
import kotlin.test.assertEquals
import unnamed.NumKeyBoard
import unnamed.NumKeyBoardClickEvent

@OptIn(ExperimentalTestApi::class)
class KeypadAndToastTest {

    @Test
    fun keypadKeysReachTheirCallbacks() = runComposeUiTest {
        val pressed = mutableListOf<String>()
        setContent {
            FourColumnKeyboardView(
                Modifier.size(400.dp, 240.dp),
                onNumClick = { pressed += it.numText },
                onDeleteClick = { pressed += "del" },
                onClearClick = { pressed += "clear" },
                onConfirmClick = { pressed += "ok" },
                confirmButtonProperty = KeyBoardViewConfirmButtonProperty(confirmText = "收款"),
            )
        }
        // Keys are found by their labels: digits and the dot by their text, delete and clear by 删除
        // and 清空, and confirm by the confirmText given above. The list keeps click order, so the
        // assertion also proves that each click reaches exactly one callback.
        listOf("7", "0", ".", "5", "删除", "清空", "收款").forEach { onNodeWithText(it).performClick() }
        assertEquals(listOf("7", "0", ".", "5", "del", "clear", "ok"), pressed)
    }

    @Test
    fun keypadWithoutDotOrConfirmHasNeitherKey() = runComposeUiTest {
        setContent { FourColumnKeyboardView(Modifier.size(400.dp, 240.dp), onConfirmClick = {}, showDot = false, showConfirm = false) }
        assertEquals(0, onAllNodesWithText(".").fetchSemanticsNodes().size)
        // No node may carry 确认 either, which shows the confirm key is gone and not just
        // relabelled.
        assertEquals(0, onAllNodesWithText("确认").fetchSemanticsNodes().size)
    }

    @Test
    fun digitsKeypadSendsNumDeleteAndClearEvents() = runComposeUiTest {
        val events = mutableListOf<NumKeyBoardClickEvent>()
        setContent { NumKeyBoard(Modifier.size(300.dp, 240.dp)) { events += it } }
        listOf("9", "删除", "清空").forEach { onNodeWithText(it).performClick() }
        assertEquals(listOf(NumKeyBoardClickEvent.Num("9"), NumKeyBoardClickEvent.Delete, NumKeyBoardClickEvent.Clear), events)
    }

    @Test
    fun toastShowsAndThenGoes() = runComposeUiTest {
        setContent { Toast() }
        // The null call comes first. The text must then show exactly once, and the message list
        // must be empty after the text goes, so the null leaves nothing queued.
        ToastManager.showToast(null)
        ToastManager.showToast("保存成功")
        waitUntil(timeoutMillis = 1_000) { onAllNodesWithText("保存成功").fetchSemanticsNodes().size == 1 }
        // This allows the toast's full display time plus two seconds of slack before the test
        // fails.
        waitUntil(timeoutMillis = ToastManager.DURATION_MILLIS + 2_000) {
            onAllNodesWithText("保存成功").fetchSemanticsNodes().isEmpty()
        }
        assertEquals(emptyList(), ToastManager.messages.value)
    }
}
