package com.brivitra.patientengagement.core.inlineeducation;

/**
 * An interface to indicate that objects that implement this can be sources of inline education
 */

public interface IInlineEducationSource {

    /**
     * Used to get the inline education source ID
     */
    String getInlineEducationContextID();

    /**
     * MEDICATIONS and LAB_RESULTS share the INI "ORD", so only getValue tells them apart. A lookup
     * keyed on getINI alone cannot tell these two types apart.
     */
    enum InlineEducationType {
        DIAGNOSES("LPL", 1),
        MEDICATIONS("ORD", 2),
        PROCEDURES("ORP", 3),
        LAB_RESULTS("ORD", 4);

        private final String _ini;
        private int _value;

        InlineEducationType(String ini, int value) {
            _ini = ini;
            _value = value;

        }

        public String getINI() {
            return _ini;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Indicates the type of inline education source
     */
    InlineEducationType getInlineEducationContext();

    /**
     * Indicates has valid source of education
     */
    boolean hasEducationSource();
}
