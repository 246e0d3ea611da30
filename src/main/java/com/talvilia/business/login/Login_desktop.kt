/*
 * Declares the top-level login function, which takes no arguments and returns nothing.
 */
package com.talvilia.business.login

fun login() {

}
