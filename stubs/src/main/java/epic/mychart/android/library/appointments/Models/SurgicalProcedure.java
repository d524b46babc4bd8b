/*
 * Stand-in for the patient-portal SDK's SurgicalProcedure (the SDK is not in the tree and no registry serves it):
 * one procedure of a surgical case, by its name.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class SurgicalProcedure implements Parcelable, IXmlParsable {

    private String procedureName;

    public String getProcedureName() {
        return procedureName;
    }

    /** Reads &lt;ProcedureName&gt; up to endTag. */
    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG && XmlParseHelper.getTagName(parser).equalsIgnoreCase("ProcedureName")) {
                procedureName = StringHelper.decodeString(parser.nextText());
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
        dest.writeString(procedureName);
    }

    public static final Creator<SurgicalProcedure> CREATOR = new Creator<SurgicalProcedure>() {
        @Override
        public SurgicalProcedure createFromParcel(Parcel in) {
            SurgicalProcedure procedure = new SurgicalProcedure();
            procedure.procedureName = in.readString();
            return procedure;
        }

        @Override
        public SurgicalProcedure[] newArray(int size) {
            return new SurgicalProcedure[size];
        }
    };
}
