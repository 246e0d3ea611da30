/*
 * Checks how CPUUtils handles a stored device id that does not fit its format. A malformed stored
 * id is replaced by one made from the machine, and later reads keep returning that id.
 * syncUUID(true) makes a different id, writes it to the registry, and the id is still there after
 * the settings file is opened again.
 */
package com.talvilia.device

import com.talvilia.datastore.DataStoreUtils
import java.io.File
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class CPUUtilsTest {
    private val file = File(Files.createTempDirectory("registry").toFile(), "settings.json")

    @AfterTest
    fun cleanUp() {
        file.parentFile.deleteRecursively()
    }

    @Test
    fun `a malformed device id is remade from the machine, a forced one is new, and both are kept`() {
        DataStoreUtils.open(file)
        RegistryUtil.put("device_id", "win123")
        CPUUtils.isGenerateNewUUID = false
        val made = CPUUtils.uuid
        // An id made here starts with "win" and is 21 characters long, and making it sets
        // isGenerateNewUUID to true.
        assertTrue(made.startsWith("win") && made.length == 21 && CPUUtils.isGenerateNewUUID)
        RegistryUtil.put("device_id", "")
        // The stored value is cleared, but getUuid still returns the id already made.
        assertEquals(made, CPUUtils.getUuid())

        val forced = CPUUtils.syncUUID(true)
        assertNotEquals(made, forced)
        // Opening the file again reads it from disk, so this checks that the forced id was written
        // out.
        DataStoreUtils.open(file)
        assertEquals(forced, RegistryUtil.get("device_id", ""))
        assertEquals(forced, CPUUtils.uuid)
    }
}
