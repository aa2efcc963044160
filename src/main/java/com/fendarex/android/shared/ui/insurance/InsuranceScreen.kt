/*
 * Renders a scrollable car-insurance quote screen: the form options are observed from the
 * application's insurance service, while results and the loading, no-results and validation-error
 * flags live in remembered Compose state. A single request closure runs when the quotes button is
 * pressed, or once at start when searchImmediately is true. It validates the options, resets the
 * flags, scrolls to the bottom and asks the service for results. The service callback then fills
 * the state that drives the results list, the no-results message and the progress overlay. Option
 * edits are sent back to the service through update, and result taps go to the listener with a
 * fixed source tag.
 */
package com.fendarex.android.shared.ui.insurance

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.InsuranceOptions
import com.fendarex.android.shared.model.InsuranceResult
import com.fendarex.android.shared.ui.base.ComposeScaffoldingListener
import com.fendarex.android.shared.ui.views.ArrowButton
import com.fendarex.android.shared.util.launchOnce
import kotlinx.coroutines.launch

@Composable
fun InsuranceScreen(
    navController: NavController,
    searchImmediately: Boolean,
    listener: ComposeScaffoldingListener
) {
    val application = BaseApplication.instance
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // The state starts from the LiveData's current value and recomposes the screen whenever the
    // service publishes new options.
    val insuranceOptions = application.getInsuranceService().insuranceOptions.observeAsState()

    // Results start as an empty array rather than null, so before any request the ranking section
    // stays hidden and no error text shows.
    val insuranceResults = remember { mutableStateOf<Array<InsuranceResult>?>(emptyArray()) }
    val isRequesting = remember { mutableStateOf(false) }
    val isNoResultsShown = remember { mutableStateOf(false) }
    val isValidationErrorShown = remember { mutableStateOf(false) }

    // The closure is rebuilt only when one of these keys changes; the flag holders it writes are
    // themselves remembered, so every rebuilt closure updates the same state.
    val sendInsuranceRequest = remember(insuranceOptions, scope, application, scrollState) {
        fun() {
            val currentOptions = insuranceOptions.value
            // Only options that are present and invalid block the request
            if (currentOptions != null && !currentOptions.validate()) {
                // The request is abandoned here with the loading flag untouched, so the overlay
                // never appears for invalid input; null options skip this check and go on to
                // request.
                isValidationErrorShown.value = true
                return
            }

            // Flags are set before the call so the overlay appears at once and any earlier
            // no-results or validation message is cleared.
            isRequesting.value = true
            isNoResultsShown.value = false
            isValidationErrorShown.value = false

            // Scrolls to the bottom as measured when the coroutine runs, bringing the button and
            // message area into view while loading.
            scope.launch {
                scrollState.animateScrollTo(scrollState.maxValue)
            }

            // The callback treats null and empty alike for the message, e.g. an empty array sets
            // isNoResultsShown true and also hides the list, while null hides the list through the
            // let below.
            application.getInsuranceService().sendRequest { results ->
                isRequesting.value = false
                isNoResultsShown.value = results == null || results.isEmpty()
                insuranceResults.value = results
            }
        }
    }

    // Keyed on listener so the click handler passed to the list stays stable across
    // recompositions; every click is tagged "insurance_saver_screen".
    val onResultClick = remember(listener) {
        fun(result: InsuranceResult) {
            listener.openInsuranceUrl(result, "insurance_saver_screen")
        }
    }

    // When searchImmediately is true, the same validated request the button uses is started
    // without user input.
    launchOnce {
        if (searchImmediately) {
            sendInsuranceRequest()
        }
    }

    // The Box stacks the scrolling form and the loading overlay; the overlay is declared last, so
    // it draws on top of the form.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.insurance_need_car_insurance),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Left
            )

            Spacer(Modifier.size(8.dp))

            Text(
                text = stringResource(id = R.string.insurance_no_problem),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Left
            )

            Spacer(Modifier.size(16.dp))

            Text(
                text = stringResource(id = R.string.insurance_compare),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Left
            )

            Spacer(Modifier.size(16.dp))

            // The ranking heading and list appear only for a non-null, non-empty result array.
            insuranceResults.value?.let { results ->
                if (results.isNotEmpty()) {
                    Text(
                        text = stringResource(id = R.string.insurance_rank_by),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Left
                    )

                    Spacer(Modifier.size(16.dp))

                    InsuranceResultList(
                        insuranceResults = results,
                        onResultClick = onResultClick
                    )

                    Spacer(Modifier.size(24.dp))
                }
            }

            Text(
                text = stringResource(id = R.string.insurance_best_results),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Left
            )

            // Shown after a request returns null or empty, and hidden again when the next request
            // starts.
            if (isNoResultsShown.value) {
                Spacer(Modifier.size(16.dp))

                Text(
                    text = stringResource(id = R.string.insurance_no_results),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = colorResource(R.color.wrong).copy(
                        alpha = 0.8f
                    ),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(Modifier.size(24.dp))

            Card(
                colors = CardDefaults.cardColors(
                    containerColor = Color.White
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val onOptionsChange = remember(application) {
                        fun(options: InsuranceOptions) {
                            application.getInsuranceService().update(options)
                        }
                    }
                    // The validation flag lets the view mark invalid input; it stays true until a
                    // later request passes validation.
                    InsuranceOptionsView(
                        insuranceOptions.value!!,
                        isValidationErrorShown.value,
                        onOptionsChange
                    )
                }
            }

            Spacer(Modifier.size(24.dp))

            // Uses the same closure as the immediate search, so the button also validates before
            // requesting.
            ArrowButton(
                text = stringResource(id = R.string.insurance_get_quotes),
                onClick = sendInsuranceRequest
            )

            Spacer(Modifier.size(24.dp))
        }

        // A full-size shaded layer with a spinner covers the form until the service callback
        // clears isRequesting.
        if (isRequesting.value) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(colorResource(R.color.shaded_background)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(128.dp),
                    color = colorResource(R.color.primaryColor),
                    strokeWidth = 8.dp,
                    trackColor = colorResource(R.color.blue_shaded_background),
                    strokeCap = StrokeCap.Round,
                )
            }
        }
    }
}
