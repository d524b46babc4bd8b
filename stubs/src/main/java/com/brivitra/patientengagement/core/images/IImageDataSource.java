/*
 * Stand-in for the patient-portal SDK's IImageDataSource (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.images;

/** Where an image comes from (a URL or a local drawable). */
public interface IImageDataSource {
}
