/*
 * Holds nothing; its private constructor throws, so no instance can be made.
 */
package com.ixlato.nationwide.ui.tools.nicu;

public final class NICUContentId {

    private NICUContentId() {
        throw new IllegalStateException("Cannot instantiate this class");
    }

}
