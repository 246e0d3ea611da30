/*
 * Activation page result parsed from JSON; ACTION is the tag navigateForActivation matches.
 */
package com.talvilia.business.activate.index

data class ActiveResult(val activated: Boolean = false){
    companion object{
        const val ACTION = "ActiveResult"
    }
}
