/*
 * Feeds PushHandler.handlerPushMessage hand-built messages and checks the shared singletons they
 * reach: the takeout notice list, NotificationManager's shown notification and
 * OtherDeviceDataModifyObserver. The data store is opened on a temporary file first. All steps run
 * in one test because the second type-32 push removes the notice added by the first.
 */
package com.talvilia.business.base.push

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.datastore.DataStoreUtils
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class PushHandlerTest {
    private val dataDir = Files.createTempDirectory("push").toFile()

    /** A message as the pusher delivers it: the {type,title,content,data} object as a JSON string in message.content. */
    private fun push(type: String, data: String) = PushHandler.handlerPushMessage(
        """{"message":{"content":${com.google.gson.Gson().toJson("""{"type":"$type","title":"新外卖","content":"订单1","data":$data}""")}}}"""
    )

    @AfterTest
    fun cleanUp() {
        dataDir.deleteRecursively()
    }

    @Test
    fun `a push is routed by type to the takeout notices, the notification queue and the table refresh`() {
        DataStoreUtils.open(File(dataDir, "settings.json"))
        push("32", """{"payType":"100","orderId":"WM1","orderSource":2,"orderStatus":1}""")
        val notice = WaimaiNotificationManager.getWaimaiNotificationBean().data.single()
        assertEquals("WM1" to "新外卖", notice.orderId to notice.title)
        assertEquals("订单1", NotificationManager.showNotification?.contentText)
        push("32", """{"payType":"100","orderId":"WM1","removeFlag":true}""")
        assertTrue(WaimaiNotificationManager.getWaimaiNotificationBean().data.isEmpty())

        push("256", """{"businessType":2}""")
        // The check assumes no observer message was set earlier in this JVM; businessType 2 leaves
        // it null, and businessType 1 below sets it.
        assertNull(OtherDeviceDataModifyObserver.getCurrentMessage())
        push("256", """{"businessType":1}""")
        assertNotNull(OtherDeviceDataModifyObserver.getCurrentMessage())
    }
}
