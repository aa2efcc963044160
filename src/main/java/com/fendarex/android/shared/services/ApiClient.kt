package com.fendarex.android.shared.services

import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.model.Data
import kotlinx.serialization.json.Json
import okhttp3.MediaType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The app's API (ApiRequests) at the base URL that the api_base_url setting names. Callbacks run
 * on a network thread.
 */
class ApiClient(private val application: BaseApplication) {
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    val requests: ApiRequests = Retrofit.Builder()
        .baseUrl(application.getString(R.string.api_base_url))
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(json.asConverterFactory(MediaType.get("application/json")))
        .build()
        .create(ApiRequests::class.java)

    /**
     * The tests for the saved language, test type and state; body is null when the call fails.
     */
    fun getData(onResult: (code: Int, body: Data?, throwable: Throwable?) -> Unit) {
        requests.getData(CommonUtils.getLang(), CommonUtils.getType(), application.getStateShortId(), application.getQueryName())
            .enqueue(object : Callback<Data> {
                override fun onResponse(call: Call<Data>, response: Response<Data>) {
                    onResult(response.code(), response.body(), null)
                }

                override fun onFailure(call: Call<Data>, t: Throwable) {
                    onResult(0, null, t)
                }
            })
    }

    /**
     * Whether the server offers the cheat sheet; false when the call fails.
     */
    fun getCheatSheet(onResult: (allowed: Boolean) -> Unit) {
        requests.getCheatSheet(application.getQueryName()).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                onResult(response.body()?.trim().toBoolean())
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onResult(false)
            }
        })
    }
}
