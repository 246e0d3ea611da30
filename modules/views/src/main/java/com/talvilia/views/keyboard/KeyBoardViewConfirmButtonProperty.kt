package com.talvilia.views.keyboard

/**
 * The confirm key of [FourColumnKeyboardView]: whether it takes presses, whether it is shown, and
 * its text (which may run over several lines, the key being two rows tall).
 */
data class KeyBoardViewConfirmButtonProperty(
    val enabled: Boolean = true,
    val isShowConfirm: Boolean = true,
    val confirmText: String = "确认",
)
