/*
 * Stand-in for the patient-portal SDK's MessageRecipient (the SDK is not in the tree and no registry serves it):
 * someone a message about a result can be sent to.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class MessageRecipient implements Parcelable, IXmlParsable {

    private String id;
    private String name;

    public MessageRecipient() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = StringHelper.toLowerCase(XmlParseHelper.getTagName(parser));
                if (tag.equals("id")) {
                    id = StringHelper.cleanText(parser.nextText());
                }
                if (tag.equals("name")) {
                    name = StringHelper.cleanText(parser.nextText());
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
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<MessageRecipient> CREATOR = new Creator<MessageRecipient>() {
        @Override
        public MessageRecipient createFromParcel(Parcel in) {
            MessageRecipient item = new MessageRecipient();
            item.id = in.readString();
            item.name = in.readString();
            return item;
        }

        @Override
        public MessageRecipient[] newArray(int size) {
            return new MessageRecipient[size];
        }
    };
}
