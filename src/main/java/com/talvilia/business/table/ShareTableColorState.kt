/*
 * Three fixed color states, declared as singletons so exhaustive when-checks can cover them.
 */
package com.talvilia.business.table

sealed class ShareTableColorState {
    data object Red : ShareTableColorState()

    data object Green : ShareTableColorState()

    data object Blue : ShareTableColorState()
}
