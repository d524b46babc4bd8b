/*
 * Holds app-wide string constants used as extra keys for passing values between screens.
 */
package com.ixlato.nationwide;

public class AppData {

    // app wide data
    public static class Extras {

        public static final String EMERGENCY_LOCATION = "emergency";

        public static final String MAIN_CAMPUS = "main_campus_fragment";

        public static final String SELECTED_POSITION = "selected_position";

        public static final String TL_CHILD = "child";
    }
}
