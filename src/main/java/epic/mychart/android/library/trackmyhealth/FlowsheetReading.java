package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.ByteUtil;
import epic.mychart.android.library.utilities.DateParser;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class used to represent a flowsheet reading.
 */
public class FlowsheetReading implements IParcelable {
    //region Members
    private boolean abnormal;
    private Date instantTaken;
    private int line;
    private Date originalInstantTaken;
    private int dataType;
    private RowValueType valueType;
    private CustomListOption customListValue;
    private String rowId;
    private double numericValue;
    private String stringValue;
    /**
     * textValue starts as "" and parse never sets it; only setTextValue or unparcelling changes
     * it.
     */
    private String textValue = "";
    private boolean editable;
    /**
     * Defaults to UNKNOWN, and parse keeps this when the ExternalSource tag is blank or not an
     * integer.
     */
    private ExternalSource externalSource = ExternalSource.UNKNOWN;
    //endregion

    //region Constructors
    public FlowsheetReading() {
        // An empty option is created up front so the custom list name and text getters have an
        // object to read before parse supplies one.
        customListValue = new CustomListOption();
    }
    //endregion

    //region IParcelable Methods
    public static final Parcelable.Creator<FlowsheetReading> CREATOR = new Parcelable.Creator<FlowsheetReading>() {
        @Override
        public FlowsheetReading createFromParcel (Parcel in) {
            return new FlowsheetReading(in);
        }

        @Override
        public FlowsheetReading[] newArray (int size) {
            return new FlowsheetReading[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method without the other shifts every later value.
     */
    public FlowsheetReading (Parcel in) {
        customListValue = in.readParcelable(CustomListOption.class.getClassLoader());
        dataType = in.readInt();
        externalSource = ExternalSource.getExternalSource(in.readInt());
        instantTaken = DateParser.dateFromMillis(in.readLong());
        // The length must stay two to match the array written in writeToParcel: index 0 is
        // abnormal, index 1 is editable.
        boolean[] boolArr = new boolean[2];
        in.readBooleanArray(boolArr);
        abnormal = boolArr[0];
        editable = boolArr[1];
        line = in.readInt();
        numericValue = in.readDouble();
        originalInstantTaken = DateParser.dateFromMillis(in.readLong());
        rowId = in.readString();
        stringValue = in.readString();
        valueType = RowValueType.toRowValueType(in.readInt());
        textValue = in.readString();
    }

    /**
     * The copy shares references with the source. customListValue and both Date objects are the
     * same instances, so mutating one of them changes both readings.
     */
    public FlowsheetReading(FlowsheetReading copy) {
        customListValue = copy.getCustomListValue();
        dataType = copy.getDataType();
        externalSource = copy.getExternalSource();
        instantTaken = copy.getInstantTaken();
        abnormal = copy.isAbnormal();
        editable = copy.isEditable();
        line = copy.getLine();
        numericValue = copy.getNumericValue();
        originalInstantTaken = copy.getOriginalInstantTaken();
        rowId = copy.getRowId();
        stringValue = copy.getStringValue();
        valueType = copy.getValueType();
        textValue = copy.getTextValue();
    }

    @Override
    public void parse(XmlPullParser xpp, String parentTagName) throws XmlPullParserException, IOException {
        int eventType;

        // Reads events until shouldContinue reports the end of parentTagName. Unknown tags are
        // skipped, and a field whose tag is absent keeps its current value.
        do {
            eventType = xpp.next();

            // If we have the start of a tag
            if (eventType == XmlPullParser.START_TAG) {
                String nextText;
                // Tag names are lowercased before matching, so "InstantTaken" and "instanttaken"
                // are treated the same.
                switch (StringHelper.toLowerCase(XmlParseHelper.getTagName(xpp))) {
                    case "customlistvalue":
                        CustomListOption customListOption = new CustomListOption();
                        customListOption.parse(xpp, "CustomListValue");
                        setCustomListValue(customListOption);
                        break;
                    case "datatype":
                        setDataType(NumberParser.parseInt(xpp.nextText()));
                        break;
                    case "externalsource":
                        String externalSourceText = xpp.nextText();
                        if (!StringUtils.isNullOrWhiteSpace(externalSourceText)) {
                            try {
                                setExternalSource(ExternalSource.getExternalSource(Integer.parseInt(externalSourceText)));
                            } catch (NumberFormatException ignored) {} // External source will be UNKNOWN
                        }
                        break;
                    case "instanttaken":
                        // A blank instant leaves instantTaken unchanged, which is null on a
                        // freshly constructed reading.
                        nextText = xpp.nextText();
                        if(!StringUtils.isNullOrWhiteSpace(nextText)) {
                            setInstantTaken(DateParser.parseDate(nextText));
                        }
                        break;
                    case "isabnormal":
                        // Boolean.valueOf yields true only for "true" in any letter case. Empty
                        // text or any other text gives false.
                        setAbnormal(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "iseditable":
                        setEditable(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "line":
                        setLine(NumberParser.parseInt(xpp.nextText()));
                        break;
                    case "numericvalue":
                        setNumericValue(NumberParser.parseDouble(xpp.nextText()));
                        break;
                    case "originalinstanttaken":
                        nextText = xpp.nextText();
                        if(!StringUtils.isNullOrWhiteSpace(nextText)) {
                            setOriginalInstantTaken(DateParser.parseDate(nextText));
                        }
                        break;
                    case "rowid":
                        setRowId(xpp.nextText());
                        break;
                    case "stringvalue":
                        setStringValue(XmlParseHelper.processText(xpp.nextText(), true));
                        break;
                    case "valuetype":
                        setValueType(RowValueType.toRowValueType(NumberParser.parseInt(xpp.nextText())));
                        break;
                }
            }
        } while (XmlParseHelper.shouldContinue(xpp, eventType, parentTagName));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor, which reads the values back
        // positionally.
        dest.writeParcelable(customListValue, flags);
        dest.writeInt(dataType);
        dest.writeInt(externalSource.getValue());
        dest.writeLong(DateParser.millisFromDate(instantTaken));
        dest.writeBooleanArray(new boolean[]{abnormal, editable});
        dest.writeInt(line);
        dest.writeDouble(numericValue);
        dest.writeLong(DateParser.millisFromDate(originalInstantTaken));
        dest.writeString(rowId);
        dest.writeString(stringValue);
        dest.writeInt(valueType.getValue());
        dest.writeString(textValue);
    }

    @Override
    public int describeContents () {
        return 0;
    }

    //endregion

    //region Business Logic Methods

    /**
     * Returns TRUE if the data type is systolic.  FALSE otherwise.
     * @return TRUE if the data type is systolic.  FALSE otherwise.
     */
    boolean isSystolic () {
        return DataType.toDataType(getDataType()) == DataType.SYSTOLIC;
    }

    /**
     * Returns TRUE if the data type is diastolic.  FALSE otherwise.
     * @return TRUE if the data type is diastolic.  FALSE otherwise.
     */
    boolean isDiastolic () {
        return DataType.toDataType(getDataType()) == DataType.DIASTOLIC;
    }

    /**
     * Returns TRUE if the value is the correct sign.  FALSE otherwise. Defaults to true if NumericValue is not a number.
     * @return TRUE if the value is the correct sign.  FALSE otherwise. Defaults to true if NumericValue is not a number.
     */
    public boolean isSignValid () {
        // Readings that are not numeric always pass. Only a numeric value is checked against its
        // data type's sign rule.
        boolean result = true;
        if (!isNumericType()) {
            return result;
        }
        else {
            // With POSITIVE_ONLY, a value of 0 fails, while POSITIVE_OR_ZERO accepts it. A sign
            // rule not listed here accepts any value.
            switch(DataType.toDataType(dataType).getSign()) {
                case POSITIVE_ONLY:
                    result = numericValue > 0;
                    break;
                case POSITIVE_OR_ZERO:
                    result = numericValue >= 0;
                    break;
                case NEGATIVE_ONLY:
                    result = numericValue < 0;
                    break;
                case NEGATIVE_OR_ZERO:
                    result = numericValue <= 0;
                    break;
                default:
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Returns TRUE if the current date item contains a numeric value.  FALSE otherwise.
     * @return TRUE if the current date item contains a numeric value.  FALSE otherwise.
     */
    boolean isNumericType () {
        return getValueType() == RowValueType.NUMERIC;
    }

    /**
     * Returns TRUE if the current date item contains a custom list item.  FALSE otherwise.
     * @return TRUE if the current date item contains a custom list item. FALSE otherwise.
     */
    boolean isCustomListType () {
        return getValueType() == RowValueType.CUSTOM_LIST;
    }

    /**
     * Returns a formatted string of the value that can be displayed to the user.
     * @param useName Whether the name or text of the custom list option should be returned.
     * @param decimals The number of decimal places that the numeric value should use.
     * @return A formatted string of the value
     */
    public String getDisplayValue(boolean useName, int decimals) {
        String displayValue;
        switch (getValueType()) {
            case NUMERIC:
                // The process default locale is swapped for the formatting locale only around the
                // formatting call, then restored. The number is formatted for that locale while
                // the default is left as it was.
                Locale defaultLocale = Locale.getDefault();
                Locale.setDefault(LocaleUtil.getFormattingLocale());
                displayValue = useName
                        ? ByteUtil.formatNumber(Double.valueOf(getNumericValue()), decimals)
                        : ByteUtil.formatDouble(getNumericValue(), decimals);
                Locale.setDefault(defaultLocale);
                break;
            case STRING:
                displayValue = getStringValue();
                break;
            // Every value type other than NUMERIC and STRING, including CUSTOM_LIST, is displayed
            // from the custom list option.
            default:
                displayValue = useName ? getCustomListOptionText() : getCustomListOptionName();
                break;
        }

        return displayValue;
    }

    /**
     * Returns the custom list option name.
     * @return The custom list option name.
     */
    String getCustomListOptionName() {
        return getCustomListValue().getName();
    }

    /**
     * Returns the custom list option text.
     * @return The custom list option text.
     */
    String getCustomListOptionText() {
        return getCustomListValue().getText();
    }

    //endregion

    //region Getters/Setters
    CustomListOption getCustomListValue () {
        return customListValue;
    }

    private void setCustomListValue (CustomListOption customListValue) {
        this.customListValue = customListValue;
    }

    public int getDataType () {
        return dataType;
    }

    public void setDataType (int dataType) {
        this.dataType = dataType;
    }

    public ExternalSource getExternalSource () {
        return externalSource;
    }

    public void setExternalSource (ExternalSource externalSource) {
        this.externalSource = externalSource;
    }

    public Date getInstantTaken () {
        return instantTaken;
    }

    public void setInstantTaken (Date instantTaken) {
        this.instantTaken = instantTaken;
    }

    boolean isAbnormal () {
        return abnormal;
    }

    private void setAbnormal (boolean abnormal) {
        this.abnormal = abnormal;
    }

    boolean isEditable () {
        return editable;
    }

    private void setEditable (boolean editable) {
        this.editable = editable;
    }

    int getLine () {
        return line;
    }

    private void setLine (int line) {
        this.line = line;
    }

    public double getNumericValue () {
        return numericValue;
    }

    public void setNumericValue (double numericValue) {
        this.numericValue = numericValue;
    }

    Date getOriginalInstantTaken () {
        return originalInstantTaken;
    }

    private void setOriginalInstantTaken (Date originalInstantTaken) {
        this.originalInstantTaken = originalInstantTaken;
    }

    String getRowId () {
        return rowId;
    }

    private void setRowId (String rowId) {
        this.rowId = rowId;
    }

    String getStringValue () {
        return stringValue;
    }

    private void setStringValue (String stringValue) {
        this.stringValue = stringValue;
    }

    public RowValueType getValueType () {
        return valueType;
    }

    public void setValueType (RowValueType valueType) {
        this.valueType = valueType;
    }

    public String getTextValue () {
        return textValue;
    }

    public void setTextValue (String textValue) {
        this.textValue = textValue;
    }
    //endregion
}
