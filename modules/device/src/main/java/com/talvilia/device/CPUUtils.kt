/*
 * Hashes a machine id with SHA-256 into hex. cpuId takes the first 16 digits once per process. The
 * device id is read through RegistryUtil on every access and replaced when needed. The machine id
 * comes from the system files, otherwise from a file in deviceDir that is made from a random UUID
 * on first need.
 */
package com.talvilia.device

import java.io.File
import java.security.MessageDigest
import java.util.UUID

/**
 * The machine's ids. [cpuId]: 16 hex digits taken from the system's machine id (`/etc/machine-id`),
 * or from an id made once and kept in `<fs.device.dir>/machine-id` where the system has none.
 * [uuid]: the device id the backend knows this till by, `win` + 18 hex digits, kept in the
 * registry value `device_id`.
 */
object CPUUtils {

    private const val DEVICE_ID = "device_id"

    /** true after [syncUUID] made a new device id (the printers' stalls are then bound again). */
    var isGenerateNewUUID = false

    /**
     * The renamed JVM getters keep the property getters from clashing with the explicit getCpuId
     * and getUuid methods.
     */
    @get:JvmName("cpuId")
    val cpuId: String by lazy { hex(machineId()).take(16).uppercase() }

    fun getCpuId(): String = cpuId

    @get:JvmName("uuid")
    val uuid: String
        get() = syncUUID(false)

    fun getUuid(): String = uuid

    /**
     * The kept device id. A new one is made and kept when [force] is set (a random one) or when the
     * kept one is missing or malformed (one derived from the machine id, so it comes out the same).
     */
    @Synchronized
    fun syncUUID(force: Boolean): String {
        val kept = RegistryUtil.get(DEVICE_ID, "")
        // The accepted form is win plus 18 hex digits, 21 characters in all.
        if (!force && kept.startsWith("win") && kept.length == 21) return kept
        // Without force the seed is the machine id, so a lost or malformed value is remade
        // identical; force gives a new random one.
        val seed = if (force) UUID.randomUUID().toString() else machineId()
        val made = "win" + hex("device:$seed").take(18)
        RegistryUtil.put(DEVICE_ID, made)
        // Set whenever a value is written, even when it equals the one it replaced.
        isGenerateNewUUID = true
        return made
    }

    private fun machineId(): String {
        listOf("/etc/machine-id", "/var/lib/dbus/machine-id").map(::File).forEach { file ->
            val id = runCatching { file.readText().trim() }.getOrNull()
            if (!id.isNullOrEmpty()) return id
        }
        val kept = File(deviceDir, "machine-id")
        runCatching { kept.readText().trim() }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
        return UUID.randomUUID().toString().also {
            kept.absoluteFile.parentFile.mkdirs()
            kept.writeText(it)
        }
    }

    private fun hex(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
