package com.fendarex.android.shared.ui.select

import androidx.compose.runtime.State
import com.fendarex.android.shared.model.ProcessedData
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.model.TestType

// Readers for the observed screen state
private fun selectScreenData(data: State<ProcessedData?>) = data.value
/**
 * The model State is fully qualified because the name State here already means the Compose State
 * import.
 */
private fun selectScreenStatus(state: State<com.fendarex.android.shared.model.State>) = state.value
/**
 * Reading value during composition makes the caller recompose whenever that state changes.
 */
private fun selectScreenTestType(state: State<TestType>) = state.value
private fun selectScreenFlag(state: State<Boolean>) = state.value
private fun dropdownProgress(state: State<Float>) = state.value

// Passes the first test to the action, if the data has one
private fun invokeFirstTest(state: State<ProcessedData?>, action: (TestAndStatus) -> Unit) = selectScreenData(state)?.firstTest?.let(action)
