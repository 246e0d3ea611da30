/*
 * Reads the stored login-info string, passing an empty default.
 */
package com.talvilia.business.base

import com.talvilia.datastore.DataStoreUtils

fun readLoginInfoForTest(): String {
    return DataStoreUtils.readStringData("KEY_LOCAL_LOGIN_INFO", "")
}
