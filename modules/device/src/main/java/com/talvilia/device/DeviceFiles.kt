package com.talvilia.device

import java.io.File

/** The folder for the device helpers' files: the setting `fs.device.dir`, default `~/.talvilia/device`. */
internal val deviceDir: File
    get() = File(System.getProperty("fs.device.dir") ?: "${System.getProperty("user.home")}/.talvilia/device")
