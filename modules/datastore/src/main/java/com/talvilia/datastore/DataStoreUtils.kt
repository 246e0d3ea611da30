/*
 * Holds every setting in one JsonObject guarded by lock. open loads the file into values plus the
 * shopId/userId pair; every write changes values, saves the whole file, then publishes a deep copy
 * to snapshot. Synchronous reads convert straight from values, while the flows convert from
 * snapshot. Saves run on the caller's thread, except in putData, which moves them to the IO
 * dispatcher; all file work happens while the lock is held.
 */
package com.talvilia.datastore

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * The program's key-value settings store. Every value is held in memory and in the JSON file
 * `<fs.data.dir>/settings.json` (default `~/.talvilia/data`); each write replaces the file, so a
 * setting survives a restart. Values keep their type (string, number, boolean) in the file; a read
 * converts to the type asked for and gives the default when the key is missing or its value cannot
 * be read as that type. The flows emit the current value and again whenever it changes.
 */
object DataStoreUtils {
    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val lock = Any()
    private lateinit var file: File
    private var values = JsonObject()
    private var shopId: String? = null
    private var userId: String? = null
    // false when the file on disk could not be read at the last load
    private var valid = true
    /**
     * Holds copies, never values itself, so later edits cannot change what collectors already got;
     * StateFlow drops a copy equal to the last one, so a write that changes nothing emits nothing.
     */
    private val snapshot = MutableStateFlow(JsonObject())

    /**
     * Runs on the first use of the object; fs.data.dir is read only at that moment.
     */
    init {
        open(File(System.getProperty("fs.data.dir") ?: "${System.getProperty("user.home")}/.talvilia/data", "settings.json"))
    }

    /** Points the store at [file] and loads it, dropping what was held in memory. */
    internal fun open(file: File) = synchronized(lock) {
        this.file = file
        // A missing file gives an empty store and counts as valid. Text that is not a JSON object,
        // or whose values entry is not an object, counts as damaged: the store starts empty and
        // valid becomes false.
        val root = try {
            readFile().also { valid = true }
        } catch (e: Exception) {
            fsLogger.error("[DataStoreUtils] the settings file {} cannot be read", file, e)
            valid = false
            JsonObject()
        }
        // A file without values, or the empty object from a failed read, leaves an empty map.
        values = root.getAsJsonObject("values") ?: JsonObject()
        shopId = root.get("shopId")?.asString
        userId = root.get("userId")?.asString
        snapshot.value = values.deepCopy()
    }

    private fun readFile(): JsonObject =
        if (file.exists()) JsonParser.parseString(file.readText()).asJsonObject.also { it.getAsJsonObject("values") }
        else JsonObject()

    private fun save() {
        val root = JsonObject()
        shopId?.let { root.addProperty("shopId", it) }
        userId?.let { root.addProperty("userId", it) }
        root.add("values", values)
        try {
            file.absoluteFile.parentFile.mkdirs()
            // Writing a sibling .tmp file and moving it over the old one means a failed write
            // leaves the old file whole, never half-written.
            val tmp = File(file.path + ".tmp")
            tmp.writeText(gson.toJson(root))
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
        } catch (e: Exception) {
            // A failed save is only logged: memory and the flows keep the new value, and the file
            // keeps its old contents until a later save succeeds.
            fsLogger.error("[DataStoreUtils] the settings file {} cannot be written", file, e)
        }
    }

    private fun write(key: String, value: Any?) = synchronized(lock) {
        // toElement runs before values is touched, so an unsupported type throws with nothing
        // changed; null removes the key.
        if (value == null) values.remove(key) else values.add(key, toElement(value))
        save()
        snapshot.value = values.deepCopy()
    }

    private fun toElement(value: Any): JsonElement = when (value) {
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> throw IllegalArgumentException("DataStoreUtils cannot store a ${value::class.simpleName}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> convert(element: JsonElement?, default: T): T {
        // The reader is chosen from the default's runtime type. With an Int default, a stored "12"
        // gives 12 and a stored "abc" gives the default. A null default or any other type throws,
        // even when the key is missing.
        val read: (JsonPrimitive) -> Any = when (default) {
            is String -> { p -> p.asString }
            is Int -> { p -> p.asInt }
            is Long -> { p -> p.asLong }
            is Float -> { p -> p.asFloat }
            is Double -> { p -> p.asDouble }
            is Boolean -> { p -> if (p.isBoolean) p.asBoolean else p.asString.toBooleanStrict() }
            else -> throw IllegalArgumentException("DataStoreUtils cannot read a ${default?.let { it::class.simpleName }}")
        }
        // A missing key, JSON null, an object or an array all give the default.
        val primitive = element as? JsonPrimitive ?: return default
        // Any conversion failure falls back to the default. For example, a stored 1 with a Boolean
        // default is not a JSON boolean, and "1" fails toBooleanStrict.
        return runCatching { read(primitive) as T }.getOrDefault(default)
    }

    /**
     * Only the lookup is under the lock; the element is converted after the lock is released.
     */
    private fun <T> read(key: String, default: T): T = convert(synchronized(lock) { values.get(key) }, default)

    fun <T> getSyncData(key: String, default: T): T = read(key, default)

    fun <T> putSyncData(key: String, value: T) = write(key, value)

    /**
     * Runs the same locked write on the IO dispatcher, so the caller suspends instead of blocking
     * on the file.
     */
    suspend fun <T> putData(key: String, value: T) = withContext(Dispatchers.IO) { write(key, value) }

    /** The value under [key], emitted now and after each write that changes it. */
    fun <T> getData(key: String, default: T): Flow<T> =
        snapshot.map { convert(it.get(key), default) }.distinctUntilChanged()

    fun readStringData(key: String, default: String = ""): String = read(key, default)

    fun readIntData(key: String, default: Int = 0): Int = read(key, default)

    fun readLongData(key: String, default: Long = 0L): Long = read(key, default)

    fun readBooleanData(key: String, default: Boolean = false): Boolean = read(key, default)

    /** Reads [key] from the file on disk rather than from memory; throws when the file cannot be read. */
    fun readStringDataForceInDb(key: String, default: String = ""): String =
        convert(synchronized(lock) { readFile() }.getAsJsonObject("values")?.get(key), default)

    fun readIntFlow(key: String, default: Int): Flow<Int> = getData(key, default)

    fun readStringFlow(key: String, default: String): Flow<String> = getData(key, default)

    fun saveSyncStringData(key: String, value: String) = write(key, value)

    fun saveSyncIntData(key: String, value: Int) = write(key, value)

    fun saveSyncLongData(key: String, value: Long) = write(key, value)

    fun saveSyncBooleanData(key: String, value: Boolean) = write(key, value)

    suspend fun saveStringData(key: String, value: String) = putData(key, value)

    /**
     * Writing null removes the key from memory and from the file.
     */
    suspend fun removeDataStoreKey(key: String) = putData(key, null)

    /** Records which shop and account the stored settings belong to (written with the file). */
    fun updateUserId(shopId: String, userId: String) = synchronized(lock) {
        this.shopId = shopId
        this.userId = userId
        // Saved at once with the current values; snapshot is not republished, since the flows
        // carry only values.
        save()
    }

    /** false when the settings file existed but could not be read at start (a damaged file). */
    fun checkConfigDbValidation(): Boolean = synchronized(lock) { valid }
}
