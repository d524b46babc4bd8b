/*
 * Storage contract for child images: listing stored images, reading a child's selected image,
 * saving, selecting and deleting. Every method returns a deferred Rx type.
 */
package com.ixlato.lib.nchmc.child.ui.image

import com.ixlato.lib.component.utils.DhOptional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

interface ChildImageRepository {

    @CheckReturnValue
    fun getImages(): Observable<List<ChildImage>>
    /**
     * Emits a DhOptional per child, which can hold no ChildImage.
     */
    @CheckReturnValue
    fun getSelectedImage(childId: String): Observable<DhOptional<ChildImage>>
    /**
     * Emits the ChildImage the repository returns once it is saved.
     */
    @CheckReturnValue
    fun saveChildImage(image: ChildImage): Single<ChildImage>
    @CheckReturnValue
    fun selectImage(childId: String, image: ChildImage): Completable
    @CheckReturnValue
    fun deleteImage(image: ChildImage): Completable
}
