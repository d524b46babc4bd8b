package com.ixlato.nationwide.api

/**
 * Every getter returns a string ID. The shown implementation returns an empty string when a key
 * has no default.
 */
interface AppRemoteConfig {

    fun getDiabetesSickDayId(): String
    fun getEpilepsyRescueMedsId(): String
    fun getEpilepsyEducationId(): String
    fun getNicuWhatYouCanDoId(): String
    fun getNicuFeedingResourcesId(): String
    fun getNicuKangarooDetailId(): String
    fun getNicuMilestonesId(): String
    fun getNicuClassesId(): String
    fun getNicuResourcesId(): String
    fun getNicuBasicsId(): String
    fun getNicuTakingCareId(): String
    fun getHeadacheTreatmentId(): String
    fun getHeadacheEducationId(): String
    fun getHeadacheBiofeedbackId(): String
}
