/*
 * Sits between callers and the Retrofit NationwideApiService that the constructor injects. Every
 * read method forwards straight to the matching service call and returns its cold Observable
 * unchanged, so the caller subscribes and picks the threads. getToken is the one method that adds
 * logic: it builds the device registration body from the key constants declared in this class
 * before it posts to "devices". Login, account, logout and push token calls are not wrapped here,
 * so callers use the service directly for those.
 */
package com.ixlato.nationwide.api.rest;

import com.ixlato.nationwide.api.responses.DoctorResponse;
import com.ixlato.nationwide.api.responses.DoctorsResponse;
import com.ixlato.nationwide.api.responses.DrawerLinkResponse;
import com.ixlato.nationwide.api.responses.GroupResponse;
import com.ixlato.nationwide.api.responses.InternalLocationsResponse;
import com.ixlato.nationwide.api.responses.LocationResponse;
import com.ixlato.nationwide.api.responses.LocationsGroupResponse;
import com.ixlato.nationwide.api.responses.ServicesResponse;
import com.ixlato.nationwide.api.responses.TokenResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class NationwideRepository {

    /**
     * Public, unlike the other keys, so that other code can use the same "type" JSON key.
     */
    public static final String TYPE = "type";
    private static final String TYPE_ANDROID = "android";
    private static final String IS_TEST = "is_test_device";
    private static final String PUSH = "push_token";

    /**
     * This is the only state, and it is final, so one repository always talks to the service it
     * was built with.
     */
    private final NationwideApiService apiService;

    public NationwideRepository(NationwideApiService apiService) {
        this.apiService = apiService;
    }

    @CheckReturnValue
    public Observable<DrawerLinkResponse> getDrawerLinks(){
        return apiService.getDrawerLinks();
    }

    @CheckReturnValue
    public Observable<DoctorsResponse> getDoctors(){
        return apiService.getDoctors();
    }

    @CheckReturnValue
    public Observable<DoctorResponse> getDoctor(String id) {
        return apiService.getDoctor(id);
    }

    @CheckReturnValue
    public Observable<LocationsGroupResponse> getLocations() {
        return apiService.getLocations();
    }

    @CheckReturnValue
    public Observable<LocationResponse> getLocation(String id) {
        return apiService.getLocation(id);
    }

    @CheckReturnValue
    public Observable<ServicesResponse> getServices() {
        return apiService.getServices();
    }

    @CheckReturnValue
    public Observable<GroupResponse> getGroup(String id) {
        return apiService.getGroup(id);
    }

    @CheckReturnValue
    public Observable<InternalLocationsResponse> getInternalLocations() {
        return apiService.getInternalLocations();
    }

    @CheckReturnValue
    public Observable<InternalLocationsResponse> getInternalLocation(String id) {
        return apiService.getInternalLocation(id);
    }

    /**
     * Each call builds a fresh JSON body, {"is_test_device": false, "push_token": "", "type":
     * "android"}, and posts it to the devices endpoint.
     */
    @CheckReturnValue
    public Observable<TokenResponse> getToken() {
        JsonObject object = new JsonObject();
        object.addProperty(IS_TEST, false);
        // The push token is sent empty at registration; sendPushToken on the service is the
        // separate call that carries a real token.
        object.addProperty(PUSH, "");
        object.addProperty(TYPE, TYPE_ANDROID);
        return apiService.getToken(object);
    }
}
