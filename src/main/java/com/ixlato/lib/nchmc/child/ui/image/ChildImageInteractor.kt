/*
 * Turns the repository's stored images into the list the picker shows, and passes saves, deletes
 * and selections straight to the repository. New image files are wrapped as ChildImage objects of
 * type "file", built-in images use type "drawable", and the trailing add entry uses type "add".
 */
package com.ixlato.lib.nchmc.child.ui.image

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import java.io.File

class ChildImageInteractor(private val repository: ChildImageRepository) : ChildImageContract.Interactor {

    companion object {
        /**
         * The first argument is a drawable resource name and the second marks its source type as
         * "drawable".
         */
        val DEFAULT_IMAGES = listOf(
            ChildImage("ic_profile_butterfly_blue", "drawable"),
            ChildImage("ic_profile_butterfly_orange", "drawable"),
            ChildImage("ic_profile_butterfly_green", "drawable"),
            ChildImage("ic_profile_butterfly_pink", "drawable"),
            ChildImage("ic_profile_handprint_blue", "drawable"),
            ChildImage("ic_profile_handprint_pink", "drawable")
        )
        /**
         * Marks the add entry with type "add" so it can be told apart from real images.
         */
        val ADD_ITEM = ChildImage("ic_profile_add", "add")
    }

    // Built-in images come first, then the stored ones, with the add item last.
    @CheckReturnValue
    override fun getImages(): Observable<List<ChildImage>> {
        return repository.getImages().map { dbImages ->
            val mutableImages = dbImages.toMutableList()
            // For example, two stored images give nine items: six defaults, the two stored images,
            // and then the add item.
            mutableImages.addAll(0, DEFAULT_IMAGES)
            mutableImages.add(ADD_ITEM)
            return@map mutableImages
        }
    }

    @CheckReturnValue
    override fun saveNewImage(file: File): Single<ChildImage> {
        // The file's path becomes the image name and its type is "file". The Single emits whatever
        // the repository returns.
        return repository.saveChildImage(ChildImage(file.path, "file"))
    }

    @CheckReturnValue
    override fun deleteImage(image: ChildImage): Completable {
        return repository.deleteImage(image)
    }

    @CheckReturnValue
    override fun onImageSelected(image: ChildImage, childId: String): Completable {
        return repository.selectImage(childId, image)
    }

}
