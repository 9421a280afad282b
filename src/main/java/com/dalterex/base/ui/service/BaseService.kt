package com.dalterex.base.ui.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** A started (not bound) service; TAG is its class name for the log. */
open class BaseService : Service() {
    val TAG: String = javaClass.simpleName

    override fun onBind(intent: Intent?): IBinder? = null
}
