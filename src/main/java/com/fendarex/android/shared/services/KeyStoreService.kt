package com.fendarex.android.shared.services

import com.fendarex.android.shared.application.BaseApplication

/**
 * Constructed by BaseApplication; nothing in the app calls it yet.
 */
class KeyStoreService(private val application: BaseApplication)
