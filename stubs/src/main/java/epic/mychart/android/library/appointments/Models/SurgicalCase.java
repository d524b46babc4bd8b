/*
 * Stand-in for the patient-portal SDK's SurgicalCase (the SDK is not in the tree and no registry serves it):
 * a surgical case of an admission: its name and procedures.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class SurgicalCase implements Parcelable, IXmlParsable {

    private String caseName;
    private final ArrayList<SurgicalProcedure> procedures = new ArrayList<>();

    public String getCaseName() {
        return caseName;
    }

    public List<SurgicalProcedure> getProcedures() {
        return procedures;
    }

    /** Reads &lt;CaseName&gt; and &lt;Procedures&gt; (of &lt;SurgicalProcedure&gt;) up to endTag. */
    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = XmlParseHelper.getTagName(parser);
                if (tag.equalsIgnoreCase("CaseName")) {
                    caseName = StringHelper.decodeString(parser.nextText());
                } else if (tag.equalsIgnoreCase("Procedures")) {
                    procedures.addAll(XmlParseHelper.parseList(parser, "SurgicalProcedure", tag, SurgicalProcedure.class).getItems());
                }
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
        dest.writeString(caseName);
        dest.writeTypedList(procedures);
    }

    public static final Creator<SurgicalCase> CREATOR = new Creator<SurgicalCase>() {
        @Override
        public SurgicalCase createFromParcel(Parcel in) {
            SurgicalCase surgicalCase = new SurgicalCase();
            surgicalCase.caseName = in.readString();
            in.readTypedList(surgicalCase.procedures, SurgicalProcedure.CREATOR);
            return surgicalCase;
        }

        @Override
        public SurgicalCase[] newArray(int size) {
            return new SurgicalCase[size];
        }
    };
}
