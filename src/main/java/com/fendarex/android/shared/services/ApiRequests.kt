/*
 * Retrofit interface for three endpoints; each call returns a Call that the caller must execute or
 * enqueue.
 */
package com.fendarex.android.shared.services

import com.fendarex.android.shared.model.Data
import com.fendarex.android.shared.model.InsuranceResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiRequests {
    /**
     * The nullable lang, testtype and state values are left out of the query string when null.
     */
    @GET("getTestV3")
    fun getData(
        @Query("lang") lang: String?,
        @Query("testtype") testtype: String?,
        @Query("state") state: String?,
        @Query("apptype") appType: String
    ): Call<Data>

    @GET("cs")
    fun getCheatSheet(
        @Query("apptype") appType: String,
    ): Call<String>

    /**
     * Sent as a POST, but every field travels in the query string and no request body is sent.
     */
    @POST("getInsuranceV2")
    fun getInsurance(
        @Query("os") os: String,
        @Query("apptype") appType: String,
        @Query("statecode") statecode: String,
        @Query("zip") zip: String,
        @Query("first_name") firstName: String,
        @Query("last_name") lastName: String,
        @Query("homeowner") ownHome: Int?,
        @Query("age") age: Int?,
        @Query("married") married: Int?,
        @Query("military_affiliation") military: Int?,
        @Query("currently_insured") insured: Int?,
        @Query("vehicle_count") vehicleCount: Int?
    ): Call<List<InsuranceResult>>
}
