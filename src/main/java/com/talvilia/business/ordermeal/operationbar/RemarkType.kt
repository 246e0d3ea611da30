/*
 * Two remark types, each with an integer code: SINGLE is 0 and WHOLE is 1.
 */
package com.talvilia.business.ordermeal.operationbar

enum class RemarkType(val typeInt: Int) {
	SINGLE(0),
	WHOLE(1)
	;
}
