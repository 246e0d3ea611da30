package com.talvilia.datastore

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeout
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DataStoreUtilsTest {
    private val file = File(Files.createTempDirectory("datastore").toFile(), "settings.json")

    @BeforeTest
    fun useTempFile() = DataStoreUtils.open(file)

    @AfterTest
    fun cleanUp() {
        file.parentFile.deleteRecursively()
    }

    @Test
    fun `settings survive a new load from disk, each read as the type asked for`() {
        DataStoreUtils.saveSyncStringData("KEY_CLIENT_DISPLAY_PORT", "COM3")
        DataStoreUtils.putSyncData("KEY_OFFSITE_LOGIN", 1_700_000_000_123L)
        DataStoreUtils.putSyncData("WINDOW_FULL_SCREEN", true)
        DataStoreUtils.open(file)
        assertEquals("COM3", DataStoreUtils.readStringData("KEY_CLIENT_DISPLAY_PORT"))
        assertEquals(1_700_000_000_123L, DataStoreUtils.readLongData("KEY_OFFSITE_LOGIN", -1))
        assertTrue(DataStoreUtils.getSyncData("WINDOW_FULL_SCREEN", false))
        // a value of another type gives the default instead of failing
        assertEquals(7, DataStoreUtils.readIntData("KEY_CLIENT_DISPLAY_PORT", 7))
        runBlocking { DataStoreUtils.removeDataStoreKey("KEY_CLIENT_DISPLAY_PORT") }
        DataStoreUtils.open(file)
        assertEquals("", DataStoreUtils.readStringData("KEY_CLIENT_DISPLAY_PORT"))
    }

    @Test
    fun `a flow emits the new value after a write`() = runBlocking {
        DataStoreUtils.saveSyncIntData("KEY_DISH_TYPE_SHOW_ROW", 1)
        val next = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            DataStoreUtils.readIntFlow("KEY_DISH_TYPE_SHOW_ROW", 1).drop(1).first()
        }
        DataStoreUtils.putSyncData("KEY_DISH_TYPE_SHOW_ROW", 3)
        assertEquals(3, withTimeout(5_000) { next.await() })
    }

    @Test
    fun `a damaged settings file fails the validation and loads empty`() {
        file.writeText("{\"values\": {\"env\": 2")
        DataStoreUtils.open(file)
        assertFalse(DataStoreUtils.checkConfigDbValidation())
        assertEquals(1, DataStoreUtils.readIntData("env", 1))
    }
}
