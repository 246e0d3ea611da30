/*
 * Holds the toast messages in a StateFlow. showToast appends a message with a fresh id and
 * launches a background coroutine that removes that same id after DURATION_MILLIS, so each message
 * expires on its own timer.
 */
package com.talvilia.views.toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/** One message on screen; [id] tells two messages with the same text apart. */
data class ToastMessage(val id: Long, val text: String)

/**
 * Short messages for the user, callable from any thread (view models, network callbacks). Each
 * message stays for [DURATION_MILLIS] and then goes; the [Toast] host of the main window shows
 * the messages present.
 */
object ToastManager {

    const val DURATION_MILLIS = 2000L

    /**
     * Gives ids 1, 2, 3…, so the same text shown twice makes two separate entries.
     */
    private val nextId = AtomicLong()
    /**
     * SupervisorJob keeps one failed timer from cancelling the scope and the other timers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val _messages = MutableStateFlow<List<ToastMessage>>(emptyList())

    /** The messages on screen now, oldest first. */
    val messages: StateFlow<List<ToastMessage>> = _messages

    /** Shows [text] for a while; a null or blank text (an exception without message) shows nothing. */
    fun showToast(text: String?) {
        if (text.isNullOrBlank()) return
        val message = ToastMessage(nextId.incrementAndGet(), text)
        _messages.update { it + message }
        scope.launch {
            delay(DURATION_MILLIS)
            // Removes by id, not by text: with two "Saved" toasts 1 s apart, the first timer drops
            // only id 1.
            _messages.update { list -> list.filterNot { it.id == message.id } }
        }
    }
}
