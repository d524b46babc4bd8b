/*
 * Stand-in for the patient-portal SDK's ICacheableImageDataSource (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.images;

/** An image loaded from an address (and kept once loaded). */
public interface ICacheableImageDataSource extends IImageDataSource {
    String getImageURL();
}
