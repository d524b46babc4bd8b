/*
 * Groups the MVP pieces of the child image picker. The View asks the Presenter, the Presenter
 * calls the Interactor, and results come back through the View methods.
 */
package com.ixlato.lib.nchmc.child.ui.image

import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import java.io.File

class ChildImageContract {

    /**
     * Every method returns a deferred Rx type, so nothing runs until the caller subscribes.
     */
    interface Interactor {

        @CheckReturnValue
        fun getImages(): Observable<List<ChildImage>>

        @CheckReturnValue
        fun saveNewImage(file: File): Single<ChildImage>

        @CheckReturnValue
        fun deleteImage(image: ChildImage): Completable

        @CheckReturnValue
        fun onImageSelected(image: ChildImage, childId: String): Completable
    }

    /**
     * getImages is the only method that takes a child id, so the Presenter must keep it for
     * onImageSelected.
     */
    interface Presenter: Mvp.Presenter<View> {

        fun getImages(childId: String)
        fun deleteImage(image: ChildImage)
        fun onImageSelected(image: ChildImage)
        fun handleImageResult(file: File)
    }

    interface View: Mvp.View {

        fun setImages(images: List<ChildImage>)
        fun onImageSelectedCompleted()
    }
}
