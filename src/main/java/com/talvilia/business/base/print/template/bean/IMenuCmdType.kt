/*
 * Empty marker interface, implemented by command enums such as MenuCmdType.
 */
package com.talvilia.business.base.print.template.bean

interface IMenuCmdType
