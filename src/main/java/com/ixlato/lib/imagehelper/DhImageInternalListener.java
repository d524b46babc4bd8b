/*
 * Callbacks reporting image selection progress: loading state, the resulting file, or an error
 * message.
 */
package com.ixlato.lib.imagehelper;

import java.io.File;

interface DhImageInternalListener {

    void onImageSelectionLoading(boolean isLoading);

    void onImageSelectionCompleted(File file);

    void onImageSelectionError(String errorMessage);
}
