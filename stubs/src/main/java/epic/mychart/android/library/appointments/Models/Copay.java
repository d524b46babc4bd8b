/*
 * Stand-in for the patient-portal SDK's Copay (the SDK is not in the tree and no registry serves it):
 * an appointment's copay; the tree reads none of its contents.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class Copay implements IParcelable {

    @Override
    public void parseFromXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        XmlParseHelper.skipElement(parser, endTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Copay> CREATOR = new Creator<Copay>() {
        @Override
        public Copay createFromParcel(Parcel in) {
            return new Copay();
        }

        @Override
        public Copay[] newArray(int size) {
            return new Copay[size];
        }
    };
}
