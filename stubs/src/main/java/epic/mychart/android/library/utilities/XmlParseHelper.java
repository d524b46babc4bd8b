/*
 * Stand-in for the patient-portal SDK's XmlParseHelper (the SDK is not in the tree and no registry serves it):
 * walks the elements of a portal XML response.
 */
package epic.mychart.android.library.utilities;

import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.customobjects.ParcelableList;
import epic.mychart.android.library.utilities.ServiceNames.Service;

public final class XmlParseHelper {

    private XmlParseHelper() {
    }

    /** Tag name without its namespace prefix. */
    public static String getTagName(XmlPullParser parser) {
        String name = parser.getName();
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /** True until the document ends or the parser reaches the end tag endTag. */
    public static boolean isInElement(XmlPullParser parser, int event, String endTag) {
        return event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.END_TAG && getTagName(parser).equalsIgnoreCase(endTag));
    }

    /** Reads each itemTag element inside listTag as a new T. */
    public static <T extends Parcelable & IXmlParsable> ParcelableList<T> parseList(XmlPullParser parser, String itemTag, String listTag, Class<T> type)
            throws XmlPullParserException, IOException {
        ParcelableList<T> result = new ParcelableList<>(0);
        int event = parser.next();
        while (isInElement(parser, event, listTag)) {
            if (event == XmlPullParser.START_TAG && getTagName(parser).equalsIgnoreCase(itemTag)) {
                T item;
                try {
                    item = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(type.getName() + " can't be made", e);
                }
                item.parse(parser, itemTag);
                result.getItems().add(item);
            }
            event = parser.next();
        }
        return result;
    }

    /** Adds the text of each child element of endTag to out. */
    public static void readStringList(XmlPullParser parser, int event, List<String> out, String endTag)
            throws XmlPullParserException, IOException {
        readStrings(parser, out, endTag);
    }

    public static void parseStringList(XmlPullParser parser, int event, List<String> out, String endTag)
            throws XmlPullParserException, IOException {
        readStrings(parser, out, endTag);
    }

    /** As readStringList, into a set; gives the event it stopped at (endTag's end). */
    public static int readStringSet(XmlPullParser parser, int event, Set<String> out, String endTag)
            throws XmlPullParserException, IOException {
        return readStrings(parser, out, endTag);
    }

    private static int readStrings(XmlPullParser parser, Collection<String> out, String endTag)
            throws XmlPullParserException, IOException {
        int event = parser.next();
        while (isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                out.add(parser.nextText());
            }
            event = parser.next();
        }
        return event;
    }

    /** Moves past the element the parser stands on, up to its end tag endTag. */
    public static void skipElement(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (isInElement(parser, event, endTag)) {
            event = parser.next();
        }
    }

    /** True for a start tag written empty (&lt;Tag/&gt;). */
    public static boolean isEmptyElement(XmlPullParser parser) throws XmlPullParserException {
        return parser.isEmptyElementTag();
    }

    /** The XML namespace of a web service's responses. */
    public static String getNamespace(Service service) {
        return service.getNamespace();
    }

    /** Same as isInElement. */
    public static boolean isBeforeEndTag(XmlPullParser parser, int event, String endTag) {
        return isInElement(parser, event, endTag);
    }

    /** Same as isInElement. */
    public static boolean isInsideElement(XmlPullParser parser, int event, String endTag) {
        return isInElement(parser, event, endTag);
    }

    /** For do-while readers: go on until the parent's end tag or the document's end. */
    public static boolean shouldContinue(XmlPullParser parser, int event, String parentTag) {
        return isInElement(parser, event, parentTag);
    }

    public static String getElementName(XmlPullParser parser) {
        return getTagName(parser);
    }

    /** Element text, decoded when it is HTML-escaped. */
    public static String processText(String text, boolean decode) {
        return decode ? StringHelper.decodeString(text) : text;
    }
}
