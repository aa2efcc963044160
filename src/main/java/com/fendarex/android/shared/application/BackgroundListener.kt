package com.fendarex.android.shared.application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Observes the process lifecycle: the app is in the foreground between its start and its stop.
 */
class BackgroundListener : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        BaseApplication.instance.foreground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        BaseApplication.instance.foreground = false
    }
}
