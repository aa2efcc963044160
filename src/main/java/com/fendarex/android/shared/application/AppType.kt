package com.fendarex.android.shared.application

enum class AppType {
    NORMAL, CDL, MOTORCYCLE, NORMAL_STATE;

    /**
     * A NORMAL_STATE app is built for one state, so its state is fixed.
     */
    fun allowStateChanging(): Boolean {
        return this != NORMAL_STATE
    }

    /**
     * Every app type serves the car, motorcycle and CDL tests, so the test type can always change.
     */
    fun allowTestTypeChanging(): Boolean {
        return true
    }
}
