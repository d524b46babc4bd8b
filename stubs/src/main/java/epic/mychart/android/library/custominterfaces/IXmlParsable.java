/*
 * Stand-in for the patient-portal SDK's IXmlParsable (the SDK is not in the tree and no registry serves it):
 * a model read from its element of a portal XML response.
 */
package epic.mychart.android.library.custominterfaces;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public interface IXmlParsable {
    /** Reads the element the parser stands on, up to its end tag endTag. */
    void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException;
}
