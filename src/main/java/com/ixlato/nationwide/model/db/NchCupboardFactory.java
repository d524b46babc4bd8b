/*
 * Holds one process-wide Cupboard built with annotation support, so entity registration and table
 * setup share the same configuration.
 */
package com.ixlato.nationwide.model.db;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;

/**
 * Provide Cupboard instance
 */
public class NchCupboardFactory {

    private static Cupboard INSTANCE =
            new CupboardBuilder().useAnnotations().build();

    public static Cupboard getCupboard() {
        return INSTANCE;
    }
}
