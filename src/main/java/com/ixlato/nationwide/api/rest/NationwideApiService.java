/*
 * Declares the app's REST endpoints as a Retrofit interface, and Retrofit builds its
 * implementation at runtime. Paths without a leading slash resolve against the Retrofit base URL,
 * and JSON bodies map onto the response wrapper classes. Each method returns a cold Observable or
 * Completable, so no HTTP request is sent until a subscriber attaches, and each new subscription
 * sends the request again. @CheckReturnValue flags callers that drop the returned stream, because
 * a dropped stream never runs. NationwideRepository holds an instance and exposes most of the read
 * endpoints.
 */
package com.ixlato.nationwide.api.rest;

import com.ixlato.nationwide.api.post.PasswordResetEmail;
import com.ixlato.nationwide.api.post.UserCredentials;
import com.ixlato.nationwide.api.responses.CreateUserResponse;
import com.ixlato.nationwide.api.responses.DoctorResponse;
import com.ixlato.nationwide.api.responses.DoctorsResponse;
import com.ixlato.nationwide.api.responses.DrawerLinkResponse;
import com.ixlato.nationwide.api.responses.GroupResponse;
import com.ixlato.nationwide.api.responses.InternalLocationsResponse;
import com.ixlato.nationwide.api.responses.LocationResponse;
import com.ixlato.nationwide.api.responses.LocationsGroupResponse;
import com.ixlato.nationwide.api.responses.LoginResponse;
import com.ixlato.nationwide.api.responses.LogoutResponse;
import com.ixlato.nationwide.api.responses.PasswordResetResponse;
import com.ixlato.nationwide.api.responses.ServicesResponse;
import com.ixlato.nationwide.api.responses.TokenResponse;
import com.ixlato.nationwide.api.responses.UpdateUserResponse;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface NationwideApiService {

    /**
     * Sends the credentials as the JSON request body; the response emits once and then completes,
     * or emits an error.
     */
    @CheckReturnValue
    @POST("auth")
    Observable<LoginResponse> loginUser(@Body UserCredentials loginCredentials);

    /**
     * Create and update share the "users" path and the UserCredentials body; only the HTTP verb
     * differs, POST here and PUT below.
     */
    @CheckReturnValue
    @POST("users")
    Observable<CreateUserResponse> createUser(@Body UserCredentials accountCredentials);

    @CheckReturnValue
    @PUT("users")
    Observable<UpdateUserResponse> updateUser(@Body UserCredentials accountCredentials);

    @CheckReturnValue
    @GET("auth/logout")
    Observable<LogoutResponse> logoutUser();

    @CheckReturnValue
    @POST("auth/forgot_password")
    Observable<PasswordResetResponse> requestPasswordReset(@Body PasswordResetEmail email);

    /**
     * Registers a device by posting a free-form JSON object; NationwideRepository.getToken builds
     * that object.
     */
    @CheckReturnValue
    @POST("devices")
    Observable<TokenResponse> getToken(@Body JsonObject deviceInfo);

    /**
     * A Completable signals only success or failure, so any response body is discarded.
     */
    @CheckReturnValue
    @PUT("devices")
    Completable sendPushToken(@Body JsonObject deviceToken);

    @CheckReturnValue
    @GET
    Observable<ResponseBody> getPdfFromUrl(@Url String url);

    @CheckReturnValue
    @GET("quicklinks")
    Observable<DrawerLinkResponse> getDrawerLinks();

    @CheckReturnValue
    @GET("doctors")
    Observable<DoctorsResponse> getDoctors();

    /**
     * Retrofit encodes the id and puts it in place of {id}, so an id containing "/" cannot add
     * path segments.
     */
    @CheckReturnValue
    @GET("doctors/view/{id}")
    Observable<DoctorResponse> getDoctor(@Path("id") String id);

    @CheckReturnValue
    @GET("external/locations")
    Observable<LocationsGroupResponse> getLocations();

    @CheckReturnValue
    @GET("external/view/{id}")
    Observable<LocationResponse> getLocation(@Path("id") String id);

    @CheckReturnValue
    @GET("services")
    Observable<ServicesResponse> getServices();

    @CheckReturnValue
    @GET("groups/view/{id}")
    Observable<GroupResponse> getGroup(@Path("id") String id);

    @CheckReturnValue
    @GET("locations")
    Observable<InternalLocationsResponse> getInternalLocations();

    /**
     * The single-item detail call reuses the list wrapper, so the one location arrives inside the
     * "locations" list.
     */
    @CheckReturnValue
    @GET("locations/view/{id}")
    Observable<InternalLocationsResponse> getInternalLocation(@Path("id") String id);
}
