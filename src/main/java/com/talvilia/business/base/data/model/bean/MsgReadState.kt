/*
 * Message read states, each carrying its integer code: unread 0, read 1.
 */
package com.talvilia.business.base.data.model.bean

enum class MsgReadState(val typeInt: Int) {
    UNREAD(0),
    READ(1)
}
