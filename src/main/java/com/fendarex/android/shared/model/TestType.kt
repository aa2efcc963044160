/*
 * Names the test types, each with an id, an icon and a title resource.
 */
package com.fendarex.android.shared.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendarex.android.shared.R

enum class TestType(val id: String, @DrawableRes val icon: Int, @StringRes val titleRes: Int) {
    CAR("car", R.drawable.car, R.string.test_type_car),
    MOTORCYCLE("motorcycle", R.drawable.motorcycle, R.string.test_type_motorcycle),
    CDL("cdl", R.drawable.cdl, R.string.test_type_cdl);

    companion object {
        fun FromId(id: String): TestType? {
            // Matches the saved id exactly. An unknown or empty id returns null, which getTypeName
            // in CommonUtils turns into CAR.
            return entries.firstOrNull { it.id == id }
        }
    }
}
