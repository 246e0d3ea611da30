/*
 * Stores each registry name as the string setting registry.<name> through DataStoreUtils, so the
 * values share its file and survive restarts.
 */
package com.talvilia.device

import com.talvilia.datastore.DataStoreUtils

/** The program's registry values, kept in the settings store under `registry.<name>`. */
object RegistryUtil {

    fun get(name: String, default: String): String = DataStoreUtils.readStringData("registry.$name", default)

    fun put(name: String, value: String) = DataStoreUtils.saveSyncStringData("registry.$name", value)
}
