/*
 * Holds one process-wide switch; the getter's JVM name keeps it apart from getPushMasterEnable().
 */
package com.talvilia.pusher

/** Push settings: the master switch for announcing pushed payments (on by default). */
object PushSet {

    @get:JvmName("isPushMasterEnable")
    var pushMasterEnable: Boolean = true

    fun getPushMasterEnable(): Boolean = pushMasterEnable
}
