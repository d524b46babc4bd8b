/*
 * Defines the MVP contract for the home family screen's latest-tweet card. The presenter asks the
 * interactor for an Observable of ViewModel, then passes the result to the view through setData,
 * or falls back to setDefaultData. ViewModel carries the message and date as already formatted
 * strings, and it is Parcelable so a presenter can keep it through saved state.
 */
package com.ixlato.nationwide.ui.home.family.views.twitter;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;

public class HomeTwitterContract {

  public interface View extends Mvp.View {

    void setData(ViewModel model);

    void setDefaultData();

  }

  public interface Presenter extends Mvp.Presenter<View> {

    void getData();

  }

  public interface Interactor {

    @CheckReturnValue
    Observable<ViewModel> getData();

  }

  public static class ViewModel implements Parcelable {

    private String message;
    private String date;

    public ViewModel(String message, String date) {
      this.message = message;
      this.date = date;
    }

    public String getMessage() {
      return message;
    }

    public String getDate() {
      return date;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing one order
     * without the other would swap message and date.
     */
    protected ViewModel(Parcel in) {
      message = in.readString();
      date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(message);
      dest.writeString(date);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<ViewModel> CREATOR = new Creator<ViewModel>() {
      @Override
      public ViewModel createFromParcel(Parcel in) {
        return new ViewModel(in);
      }

      @Override
      public ViewModel[] newArray(int size) {
        return new ViewModel[size];
      }
    };

  }

}
