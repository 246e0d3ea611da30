package com.talvilia.printer.common.manager

/** The outcome of a connect request, as told to an [IConnectCallback]. NOT_ACCEPT: the request had no printer. */
enum class ConnectType { CONNECT_SUCCESS, CONNECT_FAILED, NOT_ACCEPT }
