package com.fendarex.android.shared.common

import com.fendarex.android.shared.application.BaseApplication

class APIError {
    var message: String = ""
    var messageResource: Int = 0
    var errorCode: Int = 0

    /**
     * The text shown after the message: the message resource when one is set, else the error code
     * when there is one, else nothing.
     */
    val error: String
        get() {
            return if (messageResource != 0) {
                BaseApplication.instance.getString(messageResource)
            } else if (errorCode != 0) {
                "(error $errorCode)"
            } else {
                ""
            }
        }
}
