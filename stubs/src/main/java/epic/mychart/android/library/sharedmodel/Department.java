/*
 * Stand-in for the patient-portal SDK's Department (the SDK is not in the tree and no registry serves it):
 * a clinic department: its name, address, specialty, time zone and map position.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import epic.mychart.android.library.custominterfaces.IXmlParsable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

public class Department implements Parcelable, IXmlParsable {

    /** A street address, line by line. */
    public static final class Address {
        private final List<String> lines = new ArrayList<>();

        public List<String> getLines() {
            return lines;
        }

        @Override
        public String toString() {
            return TextUtils.join("\n", lines);
        }
    }

    private String id = "";
    private String name = "";
    private String displayName = "";
    private String addressText = "";
    private final Address address = new Address();
    private Category specialty = new Category();
    private String timeZoneId;
    private boolean virtual;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private int slotCapacity = 100;

    public Department() {
    }

    public String getId() {
        return id;
    }

    public String getDepartmentName() {
        return name;
    }

    /** The display name, else the department name. */
    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddressText() {
        return addressText;
    }

    public Category getSpecialty() {
        return specialty;
    }

    /** Null when the department names no time zone. */
    public TimeZone getTimeZone() {
        return TextUtils.isEmpty(timeZoneId) ? null : TimeZone.getTimeZone(timeZoneId);
    }

    public boolean isVirtual() {
        return virtual;
    }

    /** Null when the department has no position. */
    public LatLng getLatLng() {
        return Double.isNaN(latitude) || Double.isNaN(longitude) ? null : new LatLng(latitude, longitude);
    }

    public int getSlotCapacity() {
        return slotCapacity;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlParseHelper.isInElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = XmlParseHelper.getTagName(parser);
                switch (tag.toLowerCase(Locale.US)) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "name":
                        name = StringHelper.decodeString(parser.nextText());
                        break;
                    case "displayname":
                        displayName = StringHelper.decodeString(parser.nextText());
                        break;
                    case "addresstext":
                        addressText = StringHelper.decodeString(parser.nextText());
                        break;
                    case "address":
                        XmlParseHelper.readStringList(parser, event, address.lines, tag);
                        break;
                    case "specialty":
                        specialty.parse(parser, tag);
                        break;
                    case "timezone":
                        timeZoneId = parser.nextText();
                        break;
                    case "isvirtual":
                        virtual = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "latitude":
                        latitude = number(parser.nextText());
                        break;
                    case "longitude":
                        longitude = number(parser.nextText());
                        break;
                    case "slotcapacity":
                        slotCapacity = (int) number(parser.nextText());
                        break;
                    default:
                        break;
                }
            }
            event = parser.next();
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public void parseFromXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        parse(parser, endTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(addressText);
        dest.writeStringList(address.lines);
        dest.writeParcelable(specialty, flags);
        dest.writeString(timeZoneId);
        dest.writeInt(virtual ? 1 : 0);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(slotCapacity);
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            Department department = new Department();
            department.id = in.readString();
            department.name = in.readString();
            department.displayName = in.readString();
            department.addressText = in.readString();
            in.readStringList(department.address.lines);
            department.specialty = in.readParcelable(Category.class.getClassLoader());
            department.timeZoneId = in.readString();
            department.virtual = in.readInt() == 1;
            department.latitude = in.readDouble();
            department.longitude = in.readDouble();
            department.slotCapacity = in.readInt();
            return department;
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
