/*
 * Formats log lines and writes them for every FsLogger. log fills the {} placeholders, then adds a
 * timestamp, level, thread name, logger name and the optional tag. write prints the line and
 * appends it to logFile while holding one shared lock.
 */
package com.talvilia.logging

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The program's logger: each line goes to the console and is appended to the log file
 * `<fs.log.dir>/cashier.log` (default `~/.talvilia/logs`). Messages may hold `{}` placeholders,
 * filled from the arguments in order; a trailing [Throwable] argument is written with its stack trace.
 */
class FsLogger(val name: String) {

    fun debug(msg: String? = null, vararg args: Any?, tag: String? = null) = log("DEBUG", msg, args, tag)

    fun warn(msg: String? = null, vararg args: Any?) = log("WARN", msg, args, null)

    fun error(msg: String? = null, vararg args: Any?) = log("ERROR", msg, args, null)

    private fun log(level: String, msg: String?, args: Array<out Any?>, tag: String?) {
        // A Throwable counts as the error only when it is the last argument; one found earlier is
        // formatted as text.
        val throwable = args.lastOrNull() as? Throwable
        var text = msg ?: ""
        args.filter { it !== throwable }.forEach { arg ->
            val at = text.indexOf("{}")
            // Arguments fill the {} placeholders from left to right, and any extra argument is
            // added after a space. Example: "a {} b" with 1 and 2 gives "a 1 b 2".
            text = if (at >= 0) text.replaceRange(at, at + 2, arg.toString()) else "$text $arg"
        }
        val line = buildString {
            append(LocalDateTime.now().format(TIME_FORMAT)).append(' ').append(level).append(' ')
            append('[').append(Thread.currentThread().name).append("] ").append(name).append(" - ")
            // Only debug passes a tag.
            if (tag != null) append(tag).append(' ')
            append(text)
            if (throwable != null) append('\n').append(StringWriter().also { throwable.printStackTrace(PrintWriter(it)) })
        }
        write(line)
    }

    companion object {
        private val TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
        private val lock = Any()

        /** The log file all loggers append to. */
        val logFile: File
            get() = File(System.getProperty("fs.log.dir") ?: "${System.getProperty("user.home")}/.talvilia/logs", "cashier.log")

        /**
         * The lock is in the companion object, so lines from every logger and thread never mix.
         */
        private fun write(line: String) = synchronized(lock) {
            println(line)
            // File errors are dropped, and the console line is still printed.
            runCatching {
                logFile.parentFile.mkdirs()
                logFile.appendText(line + "\n")
            }
        }
    }
}

/** The logger the whole program shares. */
@get:JvmName("fsLoggerInstance")
val fsLogger: FsLogger = FsLogger("cashier")

/** The shared logger, for callers that ask for it by function. */
fun getFsLogger(): FsLogger = fsLogger

/** A logger named after a class or page. */
fun logger(name: String): FsLogger = FsLogger(name)
