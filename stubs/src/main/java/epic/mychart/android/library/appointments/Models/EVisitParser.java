/*
 * Stand-in for the patient-portal SDK's EVisitParser (the SDK is not in the tree and no registry serves it):
 * reads the e-visit of an appointment.
 */
package epic.mychart.android.library.appointments.Models;

import com.brivitra.patientengagement.todo.models.EVisit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public final class EVisitParser {

    private EVisitParser() {
    }

    /** Reads &lt;ReasonForVisit&gt; up to endTag. */
    public static EVisit parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        String reason = null;
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG && XmlParseHelper.getTagName(parser).equalsIgnoreCase("ReasonForVisit")) {
                reason = StringHelper.decodeString(parser.nextText());
            }
            event = parser.next();
        }
        return new EVisit(reason);
    }
}
