/*
 * Logs the JVM temporary directory at debug level, labelled as the SQL path.
 */
package com.talvilia.business.facade.router

import com.talvilia.logging.fsLogger

internal suspend fun logSqlPath() {
    fsLogger.debug("sql path = ${System.getProperty("java.io.tmpdir")}")
}
