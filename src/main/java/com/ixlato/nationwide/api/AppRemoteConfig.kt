/*
 * Declares fourteen string identifiers, grouped by diabetes, epilepsy, NICU and headache names,
 * that callers read through one interface without knowing where the values come from.
 */
package com.ixlato.nationwide.api

interface AppRemoteConfig {

    val diabetesSickDayId: String
    val epilepsyRescueMedsId: String
    val epilepsyEducationId: String
    val nicuWhatYouCanDoId: String
    val nicuFeedingResourcesId: String
    val nicuKangarooDetailId: String
    val nicuMilestonesId: String
    val nicuClassesId: String
    val nicuResourcesId: String
    val nicuBasicsId: String
    val nicuTakingCareId: String
    val headacheTreatmentId: String
    val headacheEducationId: String
    val headacheBiofeedbackId: String
}
