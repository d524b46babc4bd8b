/*
 * Thin wrapper over WPAPIPatientManager. Reads of the patient list and the current patient pass
 * straight through. Setting the current patient can be forced onto the Android main thread while
 * the caller blocks. Color, nickname and photo changes are exposed as Completables that start
 * their request only when subscribed to. Each one completes on the listener's success callback and
 * turns a WPError into an EpicThrowable error.
 */
package com.ixlato.lib.milton.setu.patient

import android.content.Context
import android.net.Uri

import com.ixlato.lib.milton.setu.forceAndroidMainThreadAndBlock
import com.ixlato.lib.milton.setu.EpicThrowable

import epic.mychart.android.library.api.general.WPError
import epic.mychart.android.library.api.patient.IWPPatient
import epic.mychart.android.library.api.patient.WPAPIPatientManager

import io.reactivex.Completable
import io.reactivex.annotations.CheckReturnValue

object RxEpicPatientManager {


  fun getPatients(): List<IWPPatient>? = WPAPIPatientManager.getPatients()

  fun getCurrentPatient(): IWPPatient? = WPAPIPatientManager.getCurrentPatient()

  /**
   * With forceMainThread true, the default, the call goes through forceAndroidMainThreadAndBlock;
   * passing false runs it on the calling thread.
   */
  fun setCurrentPatient(context: Context, patient: IWPPatient, forceMainThread: Boolean = true) {
    if (forceMainThread) {
      forceAndroidMainThreadAndBlock { WPAPIPatientManager.setCurrentPatient(context, patient) }
    } else {
      WPAPIPatientManager.setCurrentPatient(context, patient)
    }
  }

  @CheckReturnValue
  fun setColor(patient: IWPPatient, color: Int) = Completable.create { emitter ->
    try {
      WPAPIPatientManager.setColor(patient, color,
          object : WPAPIPatientManager.IWPOnChangeColorListener {
            override fun onSucceeded() {
              emitter.onComplete()
            }

            override fun onFailed(wpError: WPError) {
              emitter.onError(EpicThrowable(wpError))
            }
          }
      )
    } catch (e: Exception) {
      // A synchronous exception while starting the request is sent to the subscriber as an error,
      // as in the other setters.
      emitter.onError(e)
    }
  }

  @CheckReturnValue
  fun setNickname(patient: IWPPatient, nickname: String): Completable = Completable.create { emitter ->
    try {
      // setNickname returns an object whose execute() starts the request, with the listener
      // already attached.
      WPAPIPatientManager.setNickname(patient, nickname,
          object : WPAPIPatientManager.IWPOnChangeNicknameListener {
            override fun onSucceeded() {
              emitter.onComplete()
            }

            override fun onFailed(wpError: WPError) {
              emitter.onError(EpicThrowable(wpError))
            }
          }
      ).execute()
    } catch (e: Exception) {
      emitter.onError(e)
    }
  }

  @CheckReturnValue
  fun setPhoto(context: Context, patient: IWPPatient, photoUri: Uri) = Completable.create { emitter ->
    try {
      WPAPIPatientManager.setPhoto(
          context, patient, photoUri,
          object : WPAPIPatientManager.IWPOnChangePhotoListener {

            override fun onSucceeded() {
              emitter.onComplete()
            }

            override fun onFailed(wpError: WPError) {
              emitter.onError(EpicThrowable(wpError))
            }
          }
      ).execute()
    } catch (e: Exception) {
      emitter.onError(e)
    }
  }

}
