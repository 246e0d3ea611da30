/*
 * Reads dish pictures for the customer screen on the IO dispatcher. It takes the shop id from the
 * login and looks up each dish in the offline database. Any failure is logged and yields an empty
 * list.
 */
package com.talvilia.business.subwin

import com.talvilia.business.base.UserManager
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** What the customer screen reads from the offline menu database. */
object SubWinDbService {
    /**
     * The pictures of the dishes [ids] of the logged-in shop, in that order; a dish without a picture,
     * or not in the offline menu, is left out. Empty without a login or a database.
     */
    suspend fun getDishImagesByIds(ids: List<Long>): List<String> = withContext(Dispatchers.IO) {
        // A missing login, a missing shop id or one that is not a number gives an empty list
        // before the database is touched.
        val shopId = UserManager.getLoginInfo()?.shopId?.toIntOrNull() ?: return@withContext emptyList()
        // The whole lookup is inside one runCatching, so a single failing lookup drops all
        // pictures, not only that dish's.
        runCatching {
            val dao = AppDatabase.getInstance().dishQueryDao()
            // Ids [1, 2, 3] where dish 2 has a blank picture give two pictures, those of 1 and 3.
            // The result is therefore not aligned index by index with ids.
            ids.mapNotNull { id -> dao.dish(id, shopId)?.imageUrl?.takeIf { it.isNotBlank() } }
        }.getOrElse {
            fsLogger.warn("[SubWin] dish pictures not read: {}", it.toString())
            emptyList()
        }
    }
}
