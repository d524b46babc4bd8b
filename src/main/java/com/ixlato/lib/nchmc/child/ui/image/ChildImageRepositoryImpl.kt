/*
 * Stores the list of child images in the ChildImage SQLite table through a BriteDatabase, and each
 * child's chosen image as Gson JSON in private shared preferences keyed by child id. Both reads
 * are live streams, so saves, deletes and selections made here reach current subscribers, and no
 * write happens until the returned Completable or Single is subscribed.
 */
package com.ixlato.lib.nchmc.child.ui.image

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import com.ixlato.lib.component.utils.DhOptional
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.sqlbrite2.BriteDatabase
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import timber.log.Timber
import java.io.File

class ChildImageRepositoryImpl(context: Context, private val db: BriteDatabase) : ChildImageRepository {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    private val rxPreferences: RxSharedPreferences = RxSharedPreferences.create(preferences)
    /**
     * Only fields marked with Gson's Expose annotation are written to or read from the stored
     * JSON.
     */
    private val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    @CheckReturnValue
    override fun getSelectedImage(childId: String): Observable<DhOptional<ChildImage>> {
        // An empty default means the child has no selection; the stream emits the current value
        // and then each later change to this key.
        return rxPreferences.getString(childId, "")
            .asObservable()
            .map { json ->
                if (json.isNotEmpty()) {
                    val image = gson.fromJson(json, ChildImage::class.java)
                    DhOptional(image)
                } else {
                    DhOptional<ChildImage>(null)
                }
            }
    }

    @CheckReturnValue
    override fun selectImage(childId: String, image: ChildImage): Completable {
        return Completable.create { emitter ->
            val json = gson.toJson(image, ChildImage::class.java)
            // commit writes synchronously on the subscribing thread, and its boolean result is not
            // checked before completing.
            preferences.edit().putString(childId, json).commit()
            emitter.onComplete()
        }
    }

    @CheckReturnValue
    override fun getImages(): Observable<List<ChildImage>> {
        // The query re-runs whenever insert or delete on the ChildImage table goes through this
        // same BriteDatabase.
        return db.createQuery("ChildImage", "SELECT * FROM ChildImage")
            .mapToList { cursor -> ChildImage(cursor) }
    }

    @CheckReturnValue
    override fun saveChildImage(image: ChildImage): Single<ChildImage> {
        return Single.just(image).map { img ->
            val cv = ContentValues()
            cv.put("path", image.path)
            cv.put("type", image.type)

            // The new row id is stored as localId on the very object the caller passed in, and
            // that object is what the Single emits.
            val id = db.insert("ChildImage", cv)
            img.localId = id
            Timber.d("Image saved: $img")
            img
        }
    }

    @CheckReturnValue
    override fun deleteImage(image: ChildImage): Completable {
        return Completable.create { emitter ->
            val deleted = db.delete("ChildImage", "_id=?", image.localId.toString())
            // The file delete is the left operand, so it runs even when no row matched; the
            // outcome is only logged, and the Completable completes either way.
            val d = File(image.path!!).delete() && deleted != 0
            Timber.d("Image deleted: $d $image")
            emitter.onComplete()
        }
    }

    companion object {
        private const val PREF_NAME = "child_image_selected_prefs.xml"
    }

}
