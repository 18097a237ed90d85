/*
 * Builds one Retrofit WebApi on ApiManager's base URL with a Gson converter and hands it out
 * through a singleton that is made on the first getInstance call and then reused.
 */
package com.melvetra.gotcha.other.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The WebApi for calls made without ApiManager, on the same base URL.
 */
class ApiClient private constructor() {
    /**
     * Built once, when the single ApiClient is constructed, so every caller shares this one
     * WebApi.
     */
    val api: WebApi = Retrofit.Builder()
        .baseUrl(ApiManager.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(WebApi::class.java)

    companion object {
        private var apiClient: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient {
            if (apiClient == null) {
                apiClient = ApiClient()
            }
            return apiClient as ApiClient
        }
    }
}
