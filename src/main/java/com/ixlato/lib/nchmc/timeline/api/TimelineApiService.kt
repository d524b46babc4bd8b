/*
 * Declares Retrofit REST calls that return RxJava streams: the GET calls read a timeline, one
 * event and a child's saved events, while POST and DELETE on the same saved_events path add or
 * remove a saved mark. Requests start only when the returned stream is subscribed.
 */
package com.ixlato.lib.nchmc.timeline.api

import com.ixlato.lib.nchmc.timeline.responses.SavedEventsResponse
import com.ixlato.lib.nchmc.timeline.responses.TimelineEventResponse
import com.ixlato.lib.nchmc.timeline.responses.TimelineResponse
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TimelineApiService {

    @GET("timelines/{timelineId}/{childId}")
    @CheckReturnValue
    fun getTimeline(@Path("timelineId") timelineId: String, @Path("childId") childId: String): Observable<TimelineResponse>

    @GET("events/{eventId}")
    @CheckReturnValue
    fun getTimelineEvent(@Path("eventId") eventId: String): Observable<TimelineEventResponse>

    @GET("saved_events/{timelineId}/{childId}")
    @CheckReturnValue
    fun getTimelineCompletedEvents(@Path("timelineId") timelineId: String, @Path("childId") childId: String): Observable<SavedEventsResponse>

    /**
     * Path values bind by annotation name, not by argument order, so childId, though passed first,
     * still fills the last URL segment.
     */
    @POST("saved_events/{eventId}/{childId}")
    @CheckReturnValue
    fun markTimelineEventComplete(@Path("childId") childId: String, @Path("eventId") eventId: String, @Body body: JsonObject): Completable

    /**
     * Uses the same path as the POST above; only the HTTP method differs.
     */
    @DELETE("saved_events/{eventId}/{childId}")
    @CheckReturnValue
    fun markTimelineEventIncomplete(@Path("childId") childId: String, @Path("eventId") eventId: String): Completable

}
