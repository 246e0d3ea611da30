package com.talvilia.business.base.push

/**
 * Shown one at a time by NotificationManager; during is overwritten by notify, so its default only
 * holds if notify is bypassed.
 */
data class Notification(
    var channelId: String,
    var time: String,
    var title: String,
    var contentTitle: String,
    var contentText: String,
    var clickToDo: () -> Unit,
    var icon: String? = "image/topbar/icon-all.png",
    var during: Long? = NotificationManager.LENGTH_LONG
)
