/*
 * Exposes one process-wide GlobalState instance that all callers of GlobalStateManager share.
 */
package com.talvilia.business.base.state

object GlobalStateManager {

    val state = GlobalState()

}
