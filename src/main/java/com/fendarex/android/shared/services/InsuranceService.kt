/*
 * Keeps the insurance form's answers, saved as JSON in preferences, and sends them as a quote
 * request through the API client. Responses arrive on a network thread. The service posts any
 * error to apiErrorResponse, then hands the offers, or null, to the caller on the main thread.
 * showInsurance follows the data service's selected state.
 */
package com.fendarex.android.shared.services

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.APIError
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.model.InsuranceOptions
import com.fendarex.android.shared.model.InsuranceResult
import kotlinx.serialization.json.Json
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InsuranceService(private val application: BaseApplication, private val analyticService: AnalyticService, private val dataService: DataService, private val apiClient: ApiClient) {
    /**
     * Unknown keys are ignored, so saved options that carry extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The form's answers, saved across launches.
     */
    val insuranceOptions: MutableLiveData<InsuranceOptions> = MutableLiveData(
        CommonUtils.getSavedString(OPTIONS_KEY).let { if (it.isEmpty()) InsuranceOptions() else json.decodeFromString<InsuranceOptions>(it) })

    /**
     * A quote needs the state's code, so insurance shows only while a state is selected.
     */
    val showInsurance: LiveData<Boolean> = dataService.selectedState.map { it != null }
    val apiErrorResponse: MutableLiveData<APIError?> = MutableLiveData()

    companion object {
        private const val OPTIONS_KEY = "insurance_options"
    }

    fun update(options: InsuranceOptions) {
        insuranceOptions.value = options
        CommonUtils.saveString(OPTIONS_KEY, json.encodeToString(options))
    }

    /**
     * Asks for the offers that match the form; onResult gets them on the main thread, or null
     * after an APIError is posted.
     */
    fun sendRequest(onResult: (Array<InsuranceResult>?) -> Unit) {
        // If the value is null, a blank form is sent.
        val options = insuranceOptions.value ?: InsuranceOptions()
        // Unanswered yes/no questions and an unanswered age go as null rather than 0. Owning more
        // than one car becomes 2 cars, otherwise 1. Missing text fields go as empty strings.
        apiClient.requests.getInsurance(
            "android",
            application.getQueryName(),
            application.getStateShortId(),
            options.zipCode ?: "",
            options.firstName ?: "",
            options.lastName ?: "",
            toFlag(options.ownHome),
            options.ageBucket?.age,
            toFlag(options.married),
            toFlag(options.military),
            toFlag(options.insured),
            options.ownMoreThanOneCar?.let { if (it) 2 else 1 }
        ).enqueue(object : Callback<List<InsuranceResult>> {
            override fun onResponse(call: Call<List<InsuranceResult>>, response: Response<List<InsuranceResult>>) {
                // The body is null on a non-2xx response, so that case takes the failure path with
                // the HTTP message and code.
                val results = response.body()
                if (results != null) {
                    // Clearing the error lets observers drop a message left from an earlier failed
                    // request.
                    apiErrorResponse.postValue(null)
                    application.mainThread.post { onResult(results.toTypedArray()) }
                } else {
                    failed(response.message(), response.code(), onResult)
                }
            }

            override fun onFailure(call: Call<List<InsuranceResult>>, t: Throwable) {
                // Network failures carry code 0, so APIError.error adds no error code to the
                // message.
                failed(t.message ?: "", 0, onResult)
            }
        })
    }

    private fun failed(message: String, code: Int, onResult: (Array<InsuranceResult>?) -> Unit) {
        val error = APIError()
        error.message = message
        error.errorCode = code
        // postValue is used because this runs on a network thread, where setValue is not allowed.
        apiErrorResponse.postValue(error)
        application.mainThread.post { onResult(null) }
    }

    private fun toFlag(answer: Boolean?): Int? {
        // Maps an answer to 1 or 0 and keeps an unanswered question null.
        return answer?.let { if (it) 1 else 0 }
    }
}
