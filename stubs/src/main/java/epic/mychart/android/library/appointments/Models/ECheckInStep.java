/*
 * Stand-in for the patient-portal SDK's ECheckInStep (the SDK is not in the tree and no registry serves it):
 * a step of an appointment's eCheck-in; the tree reads none of its contents.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class ECheckInStep implements Parcelable, IXmlParsable {

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        XmlParseHelper.skipElement(parser, endTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ECheckInStep> CREATOR = new Creator<ECheckInStep>() {
        @Override
        public ECheckInStep createFromParcel(Parcel in) {
            return new ECheckInStep();
        }

        @Override
        public ECheckInStep[] newArray(int size) {
            return new ECheckInStep[size];
        }
    };
}
