package com.fendarex.android.shared.util

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * A text size of value dp: it ignores the user's font scale.
 */
@Composable
fun getDpTextUnit(value: Int): TextUnit {
    return with(LocalDensity.current) { value.dp.toSp() }
}

/**
 * A formatted string resource with its HTML markup (bold, colour) kept as styles.
 */
@Composable
fun annotatedStringResource(@StringRes id: Int, vararg formatArgs: Any): AnnotatedString {
    return AnnotatedString.fromHtml(stringResource(id, *formatArgs))
}

/**
 * Runs block once each time the caller enters composition.
 */
@Composable
fun launchOnce(block: suspend CoroutineScope.() -> Unit) {
    LaunchedEffect(Unit, block)
}
