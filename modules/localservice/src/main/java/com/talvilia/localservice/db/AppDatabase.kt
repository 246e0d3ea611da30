/*
 * Gives the process one Room database, opened lazily on first access. The instance property and
 * getInstance both return that same object.
 */
package com.talvilia.localservice.db

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import kotlinx.coroutines.Dispatchers
import java.io.File

/**
 * The offline database, one file `<fs.data.dir>/localservice.db` (default `~/.talvilia/data`), opened on first
 * use with the bundled SQLite driver; queries run on the IO dispatcher.
 */
object AppDatabase {
    private val database: InnerAppDatabase by lazy {
        // A set fs.data.dir system property takes precedence over the home-directory default. The
        // directory is created before Room opens the file.
        val dir = File(System.getProperty("fs.data.dir") ?: "${System.getProperty("user.home")}/.talvilia/data")
        dir.mkdirs()
        Room.databaseBuilder<InnerAppDatabase>(name = File(dir, "localservice.db").absolutePath)
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .build()
    }

    /**
     * JvmName renames the getter, whose default JVM name getInstance would clash with the function
     * below.
     */
    @get:JvmName("instanceValue")
    val instance: InnerAppDatabase get() = database

    fun getInstance(): InnerAppDatabase = database
}
