/*
 * Serves the identifiers of AppRemoteConfig from a fixed in-memory table. Each property getter
 * passes its own Key constant to getStringKeyOrDefault, which looks that key up in DEFAULT_VALUES
 * and turns the result into a string. Nothing is fetched or cached, so every read repeats the
 * lookup and gets the same value for the life of the process. Adding an identifier needs three
 * matching edits: a property, a Key constant and a map entry.
 */
package com.ixlato.nationwide.api

internal class AppRemoteConfigImpl : AppRemoteConfig {

    /**
     * These getters have no backing field, so every read goes through the lookup below.
     */
    override val diabetesSickDayId: String get() {
        return getStringKeyOrDefault(Key.DIABETES_SICKDAY)
    }

    override val epilepsyRescueMedsId: String get() {
        return getStringKeyOrDefault(Key.EPILEPSY_RESCUE_MEDS)
    }

    override val epilepsyEducationId: String get() {
        return getStringKeyOrDefault(Key.EPILEPSY_EDUCATION)
    }

    override val nicuWhatYouCanDoId: String get() {
        return getStringKeyOrDefault(Key.NICU_WHAT_YOU_CAN_DO_CAT_ID)
    }

    override val nicuFeedingResourcesId: String get() {
        return getStringKeyOrDefault(Key.NICU_FEEDING_RESOURCES_CAT_ID)
    }

    override val nicuKangarooDetailId: String get() {
        return getStringKeyOrDefault(Key.NICU_KANGAROO_DETAIL_ID)
    }

    override val nicuMilestonesId: String get() {
        return getStringKeyOrDefault(Key.NICU_MILESTONES)
    }

    override val nicuClassesId: String get() {
        return getStringKeyOrDefault(Key.NICU_CLASSES)
    }

    override val nicuResourcesId: String get() {
        return getStringKeyOrDefault(Key.NICU_RESOURCES)
    }

    override val nicuBasicsId: String get() {
        return getStringKeyOrDefault(Key.NICU_BASICS)
    }

    override val nicuTakingCareId: String get() {
        return getStringKeyOrDefault(Key.NICU_TAKING_CARE)
    }

    override val headacheTreatmentId: String get() {
        return getStringKeyOrDefault(Key.HEADACHE_TREATMENT)
    }

    override val headacheEducationId: String get() {
        return getStringKeyOrDefault(Key.HEADACHE_EDUCATION)
    }

    override val headacheBiofeedbackId: String get() {
        return getStringKeyOrDefault(Key.HEADACHE_BIOFEEDBACK)
    }

    // Returns the default value for the key, or an empty string if there is none.
    private fun getStringKeyOrDefault(key: String): String {
        // Each of the fourteen keys used by the getters has an entry in DEFAULT_VALUES, so the
        // fallback is reached only when a getter's key has no matching entry; toString on a stored
        // String returns it as is.
        return DEFAULT_VALUES[key]?.toString() ?: ""
    }

    /**
     * Key is private, so these strings stay inside this class and serve only to pair each getter
     * with its DEFAULT_VALUES entry.
     */
    private object Key {
        const val DIABETES_SICKDAY = "diabetes_sickday"
        const val EPILEPSY_RESCUE_MEDS = "epilespy_rescue_meds"
        const val EPILEPSY_EDUCATION = "epilepsy_education"
        const val NICU_WHAT_YOU_CAN_DO_CAT_ID = "nicu_what_you_can_do_cat_id"
        const val NICU_FEEDING_RESOURCES_CAT_ID = "nicu_feeding_resources_cat_id"
        const val NICU_KANGAROO_DETAIL_ID = "nicu_kangaroo_detail_id"
        const val NICU_MILESTONES = "nicu_milestones"
        const val NICU_CLASSES = "nicu_classes"
        const val NICU_RESOURCES = "nicu_resources"
        const val NICU_BASICS = "nicu_basics"
        const val NICU_TAKING_CARE = "nicu_taking_care"
        const val HEADACHE_TREATMENT = "headache_treatment"
        const val HEADACHE_EDUCATION = "headache_education"
        const val HEADACHE_BIOFEEDBACK = "headache_biofeedback"
    }

    companion object {

        /**
         * Typed as Map<String, Any> though every value is a String, which is why the lookup calls
         * toString; mapOf builds a read-only map once, when the companion object is initialised.
         */
        @JvmStatic
        private val DEFAULT_VALUES: Map<String, Any> = mapOf(
                Key.DIABETES_SICKDAY to "1175",
                Key.EPILEPSY_RESCUE_MEDS to "1246",
                Key.EPILEPSY_EDUCATION to "1247",
                Key.NICU_WHAT_YOU_CAN_DO_CAT_ID to "1226",
                Key.NICU_FEEDING_RESOURCES_CAT_ID to "1228",
                Key.NICU_KANGAROO_DETAIL_ID to "2848",
                Key.NICU_MILESTONES to "1220",
                Key.NICU_CLASSES to "1221",
                Key.NICU_RESOURCES to "1217",
                Key.NICU_BASICS to "1219",
                Key.NICU_TAKING_CARE to "1269",
                Key.HEADACHE_TREATMENT to "1271",
                Key.HEADACHE_EDUCATION to "1272",
                Key.HEADACHE_BIOFEEDBACK to "1273"
        )
    }
}
