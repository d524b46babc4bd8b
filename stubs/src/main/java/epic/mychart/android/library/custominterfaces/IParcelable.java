/*
 * Stand-in for the patient-portal SDK's IParcelable (the SDK is not in the tree and no registry serves it):
 * a parcelable portal model read from XML. The SDK's models name their reader in one of three ways
 * (parse, parseXml, parseFromXml); each model overrides the one it uses, and the others lead to it.
 */
package epic.mychart.android.library.custominterfaces;

import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public interface IParcelable extends Parcelable, IXmlParsable {
    @Override
    default void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        parseXml(parser, endTag);
    }

    default void parseXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        parseFromXml(parser, endTag);
    }

    default void parseFromXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        throw new UnsupportedOperationException(getClass().getName() + " reads no XML");
    }
}
