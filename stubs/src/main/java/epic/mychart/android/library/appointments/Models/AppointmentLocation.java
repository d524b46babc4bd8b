/*
 * Stand-in for the patient-portal SDK's AppointmentLocation (the SDK is not in the tree and no registry serves it):
 * where an appointment takes place; the tree reads its time zone.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class AppointmentLocation implements IParcelable {

    private String timeZoneId;

    /** Null when the location names no time zone. */
    public String getTimeZoneId() {
        return timeZoneId;
    }

    /** Reads &lt;TimeZoneId&gt; up to endTag. */
    @Override
    public void parseFromXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG && XmlParseHelper.getTagName(parser).equalsIgnoreCase("TimeZoneId")) {
                timeZoneId = parser.nextText();
            }
            event = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeZoneId);
    }

    public static final Creator<AppointmentLocation> CREATOR = new Creator<AppointmentLocation>() {
        @Override
        public AppointmentLocation createFromParcel(Parcel in) {
            AppointmentLocation location = new AppointmentLocation();
            location.timeZoneId = in.readString();
            return location;
        }

        @Override
        public AppointmentLocation[] newArray(int size) {
            return new AppointmentLocation[size];
        }
    };
}
