/*
 * Models help-grid entries: a Group holds titled Steps, and every entry carries a grid span.
 */
package com.talvilia.business.takeout.platform

import org.jetbrains.compose.resources.DrawableResource

sealed class HelpEntry(
    val span: Int,
) {
    class Group(
        val title: String,
        val steps: List<Step>,
        span: Int = 4,
    ) : HelpEntry(span)

    class Step(
        val title: String,
        val desc: String,
        val res: DrawableResource,
        span: Int,
    ) : HelpEntry(span)
}
