/*
 * Holds one addendum of a test result: its text, timestamp and name. The data comes either from
 * parseXml reading a server XML element or from the Parcel constructor reading what writeToParcel
 * wrote. The setters are private, so those two paths are the only writers after construction, and
 * getText formats the stored text on each call.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateParser;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Object model specifying a single addendum to a test result. **/
public class TestResultAddenda implements IParcelable {
    private String text;
    private Date dateTime;
    private String name;

    //region CONSTRUCTORS
    public TestResultAddenda() {}
    //endregion

    //region DATA_ACCESSORS
    public String getText() {
        // The field keeps the text as it was cleaned during parsing, and formatting happens on
        // every read. writeToParcel sends the unformatted field, so a parcel round trip never
        // formats twice.
        return StringHelper.formatForDisplay(text);
    }

    private void setText(final String value) {
        text = value;
    }

    public Date getDateTime() {
        return dateTime;
    }

    private void setDateTime(final Date value) {
        dateTime = value;
    }

    public String getName() {
        return name;
    }

    private void setName(final String value) {
        name = value;
    }
    //endregion

    //region PARSING
    @Override
    public void parseXml(XmlPullParser xpp, String tagName) throws XmlPullParserException, IOException {
        // Steps past the start tag of tagName first, and the loop then runs while the helper
        // reports the parser is still inside that element. Tags are matched ignoring case, and any
        // other child tag is passed over without its text being read.
        int eventType = xpp.next();
        while (XmlParseHelper.isInsideElement(xpp, eventType, tagName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String currentTag = XmlParseHelper.getTagName(xpp);
                if (currentTag.equalsIgnoreCase("Text")) {
                    setText(StringHelper.cleanText(xpp.nextText()));
                }
                else if (currentTag.equalsIgnoreCase("DateTime")) {
                    setDateTime(DateParser.parseDate(xpp.nextText()));
                }
                else if (currentTag.equalsIgnoreCase("Name")) {
                    setName(StringHelper.cleanText(xpp.nextText()));
                }
            }
            eventType = xpp.next();
        }
    }
    //endregion

    //region PARCELABLE METHODS
    public TestResultAddenda(Parcel in) {
        // Reads must follow the order writeToParcel writes: date, then text, then name. Changing
        // one side alone would shift every later value. A -1 marks a null date, so in that case
        // dateTime stays null.
        long millis = in.readLong();
        if (millis != -1) {
            dateTime = new Date(millis);
        }
        text = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateTime == null ? -1 : dateTime.getTime());
        dest.writeString(text);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<TestResultAddenda> CREATOR = new Parcelable.Creator<TestResultAddenda>() {
        @Override
        public TestResultAddenda createFromParcel(Parcel in) {
            return new TestResultAddenda(in);
        }

        @Override
        public TestResultAddenda[] newArray(int size) {
            return new TestResultAddenda[size];
        }
    };

    /**
     * Instance field that refers to the same object as the static CREATOR.
     */
    public Parcelable.Creator<TestResultAddenda> creator = CREATOR;
    //endregion
}
