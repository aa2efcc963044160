/*
 * Shows the insurance prompt on the test results screen, asking for quotes. It reads the selected
 * state and insurance options from application services as observed state. The options form sits
 * in a card, and each edit goes to the insurance service, whose live data feeds the new options
 * back into this view. The quote search is gated on validation, and a local flag tells the form
 * when to show validation.
 */
package com.fendarex.android.shared.ui.insurance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.ui.views.ArrowButton
import com.fendarex.android.shared.util.annotatedStringResource

/**
 * The "Insurance" portion of the test results screen.
 *
 * Prompts the user to explore based on their results.
 *
 * Parameters:
 * onSearch    Callback to invoke when user clicks search
 */
@Composable
fun InsuranceInTestResultsView(onSearch: () -> Unit) {

    val app = BaseApplication.instance
    // observeAsState yields null until the LiveData emits, so the title falls back to an empty
    // state name.
    val state by app.getDataService().selectedState.observeAsState()
    val options by app.getInsuranceService().insuranceOptions.observeAsState()

    // remember keeps the flag across recompositions, and it starts false so the form is not marked
    // invalid before the first search attempt.
    var validated by remember { mutableStateOf(false) }
    // Only an explicit false from validate() blocks the search and sets the flag. A null options
    // value makes the comparison null == false, which is false, so the search proceeds and
    // onSearch runs.
    val search = {
        if (options?.validate() == false) {
            validated = true
        } else {
            validated = false
            onSearch()
        }
    }

    Column (
        modifier = Modifier.fillMaxHeight(1.0f),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            annotatedStringResource(R.string.insurance_test_results_title, state?.stateName ?: ""),
            modifier = Modifier.fillMaxWidth(1.0f),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Left
        )
        Spacer(Modifier.size(16.dp))
        Text(
            stringResource(R.string.insurance_test_results_subtitle),
            modifier = Modifier.fillMaxWidth(1.0f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Left
        )
        Spacer(Modifier.size(24.dp))
        Card(
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            Column(modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(1.0f)) {
                // The lambda parameter shadows the outer options, and each edited value goes to
                // update.
                InsuranceOptionsView(options!!, validated) { options ->
                    app.getInsuranceService().update(options)
                }
            }
        }
        Spacer(Modifier.size(24.dp))
        // The button gets the search lambda rather than onSearch, so every click validates first.
        ArrowButton(stringResource(R.string.insurance_get_quotes), search)
    }
}
