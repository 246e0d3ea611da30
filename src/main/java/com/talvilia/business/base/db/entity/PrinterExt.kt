/*
 * Declares a singleton object in the entity package that holds no members or state.
 */
package com.talvilia.business.base.db.entity

object PrinterExt
