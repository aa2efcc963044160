/*
 * Holds the header logo and menu icon as composable lambdas created once. Callers share these
 * instances instead of building new lambdas. Both images carry empty content descriptions.
 */
package com.fendarex.android.shared.ui.base

import androidx.compose.foundation.Image
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.fendarex.android.shared.R

internal object ComposableSingletonsComposeScaffoldingKt {
    val headerLogoLambda: @Composable () -> Unit = {
        Image(painter = painterResource(id = R.drawable.header_logo), contentDescription = "")
    }

    val menuIconLambda: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.menu), contentDescription = "")
    }
}
