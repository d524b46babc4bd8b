package com.ixlato.care

/**
 * Minimal data contract used for providing the url for api calls.
 */
interface CareProvider{

    /**
     * The root url for the api.
     */
    val baseUrl: String
}
