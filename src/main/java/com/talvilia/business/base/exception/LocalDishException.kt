/*
 * Runtime exception with an optional integer errorCode, which stays 0 unless the three-argument
 * constructor sets it.
 */
package com.talvilia.business.base.exception

class LocalDishException : RuntimeException {
    var errorCode = 0


    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, errorCode: Int) : super(message) {
        this.errorCode = errorCode
    }
}
