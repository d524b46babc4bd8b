package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds a row's definition parsed from XML: value type, decimals, numeric bounds, custom list
 * options, graph and accumulation settings, and display text.
 */
public class FlowsheetRow implements IParcelable {
    //region Members
    private final List<String> accumulationPeriods;
    /**
     * The lists are final and are refilled in place by parse and setCustomList, so references
     * already handed out see the new contents.
     */
    private final List<CustomListOption> customList;
    private int dataType;
    private int decimals;
    private final List<String> graphTypes;
    private String rowId;

    private String instructions;
    /**
     * The bound fields start at -1, meaning no bound. The has* checks treat any negative value as
     * absent, so 0 counts as a real bound.
     */
    private double maxValue = -1;
    private double minValue = -1;
    private String name;
    private String unit;
    private RowValueType valueType;
    private double warningMaxValue = -1;
    private double warningMinValue = -1;
    /**
     * These start empty, so their getters fall back to rowId and name until a display value is
     * set.
     */
    private String displayId = "";
    private String displayName = "";
    //endregion

    //region Constructors
    public FlowsheetRow() {
        accumulationPeriods = new ArrayList<>();
        customList = new ArrayList<>();
        graphTypes = new ArrayList<>();
    }
    //endregion

    //region IParcelable Methods
    public static final Parcelable.Creator<FlowsheetRow> CREATOR = new Parcelable.Creator<FlowsheetRow>() {
        @Override
        public FlowsheetRow createFromParcel (Parcel in) {
            return new FlowsheetRow(in);
        }

        @Override
        public FlowsheetRow[] newArray (int size) {
            return new FlowsheetRow[size];
        }
    };

    /**
     * The lists must exist before readStringList and readList fill them. Values are read in the
     * same order writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    public FlowsheetRow(Parcel in) {
        accumulationPeriods = new ArrayList<>();
        customList = new ArrayList<>();
        graphTypes = new ArrayList<>();
        in.readStringList(accumulationPeriods);
        in.readList(customList, CustomListOption.class.getClassLoader());
        dataType = in.readInt();
        decimals = in.readInt();
        in.readStringList(graphTypes);
        rowId = in.readString();
        instructions = in.readString();
        maxValue = in.readDouble();
        minValue = in.readDouble();
        name = in.readString();
        unit = in.readString();
        valueType = RowValueType.toRowValueType(in.readInt());
        warningMaxValue = in.readDouble();
        warningMinValue = in.readDouble();
        displayId = in.readString();
        displayName = in.readString();
    }

    /**
     * Creates a shallow copy of a FlowsheetRow object.
     * @param copy The FlowSheetRow to copy
     */
    @SuppressWarnings({"unchecked", "ConstantConditions", "CopyConstructorMissesField"})
    public FlowsheetRow(FlowsheetRow copy) {
        // The three lists are the same instances as in copy, so a later parse into either row
        // changes both. displayId and displayName are taken through their getters, so a blank
        // value in copy becomes copy's rowId or name and is fixed from then on.
        accumulationPeriods = copy.getAccumulationPeriods();
        customList = copy.getCustomList();
        dataType = copy.getDataType();
        decimals = copy.getDecimals();
        graphTypes = copy.getGraphTypes();
        rowId = copy.getRowId();
        instructions = copy.getInstructions();
        maxValue = copy.getMaxValue();
        minValue = copy.getMinValue();
        name = copy.getName();
        unit = copy.getUnit();
        valueType = copy.getValueType();
        warningMaxValue = copy.getWarningMaxValue();
        warningMinValue = copy.getWarningMinValue();
        displayId = copy.getDisplayId();
        displayName = copy.getDisplayName();
    }

    @Override
    public void parse(XmlPullParser xpp, String parentTagName) throws XmlPullParserException, IOException {
        int eventType;

        do {
            eventType = xpp.next();
            // If we have the start of a tag
            if (eventType == XmlPullParser.START_TAG) {
                switch (StringHelper.toLowerCase(XmlParseHelper.getTagName(xpp))) {
                    case "accumulationperiods":
                        // Entries are read into the existing final list rather than replacing it.
                        XmlParseHelper.readStringList(xpp, eventType, accumulationPeriods, "AccumulationPeriods");
                        break;
                    case "customlist":
                        // Collects CustomListOption elements until the CustomList element closes,
                        // then copies them into the existing list.
                        List<CustomListOption> customListOptions = XmlParseHelper.parseList(xpp,
                                "CustomListOption", "CustomList", CustomListOption.class).getList();
                        setCustomList(customListOptions);
                        break;
                    case "datatype":
                        setDataType(NumberParser.parseInt(xpp.nextText()));
                        break;
                    case "decimals":
                        setDecimals(NumberParser.parseInt(xpp.nextText()));
                        break;
                    case "graphtypes":
                        XmlParseHelper.readStringList(xpp, eventType, graphTypes, "GraphTypes");
                        break;
                    // The row identifier arrives in an "Id" tag here, unlike FlowsheetReading,
                    // which uses "RowId".
                    case "id":
                        setRowId(xpp.nextText());
                        break;
                    case "instructions":
                        setInstructions(xpp.nextText());
                        break;
                    case "maxvalue":
                        setMaxValue(NumberParser.parseDouble(xpp.nextText()));
                        break;
                    case "minvalue":
                        setMinValue(NumberParser.parseDouble(xpp.nextText()));
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "unit":
                        setUnit(xpp.nextText());
                        break;
                    case "valuetype":
                        setValueType(RowValueType.toRowValueType(NumberParser.parseInt(xpp.nextText())));
                        break;
                    case "warningmaxvalue":
                        setWarningMaxValue(NumberParser.parseDouble(xpp.nextText()));
                        break;
                    case "warningminvalue":
                        setWarningMinValue(NumberParser.parseDouble(xpp.nextText()));
                        break;
                }
            }
        } while (XmlParseHelper.shouldContinue(xpp, eventType, parentTagName));
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor, which reads the values back
        // positionally.
        dest.writeStringList(accumulationPeriods);
        dest.writeList(customList);
        dest.writeInt(dataType);
        dest.writeInt(decimals);
        dest.writeStringList(graphTypes);
        dest.writeString(rowId);
        dest.writeString(instructions);
        dest.writeDouble(maxValue);
        dest.writeDouble(minValue);
        dest.writeString(name);
        dest.writeString(unit);
        dest.writeInt(valueType.getValue());
        dest.writeDouble(warningMaxValue);
        dest.writeDouble(warningMinValue);
        dest.writeString(displayId);
        dest.writeString(displayName);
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
     * Returns TRUE if the current date item contains a numeric value.  FALSE otherwise.
     * @return TRUE if the current date item contains a numeric value.  FALSE otherwise.
     */
    boolean isNumericType () {
        return getValueType() == RowValueType.NUMERIC;
    }

    /**
     * Returns TRUE if the current date item contains a string.  FALSE otherwise.
     * @return TRUE if the current date item contains a string.  FALSE otherwise.
     */
    boolean isStringType () {
        return getValueType() == RowValueType.STRING;
    }

    /**
     * Returns TRUE if the current date item contains a custom list item.  FALSE otherwise.
     * @return TRUE if the current date item contains a custom list item. FALSE otherwise.
     */
    boolean isCustomListType () {
        return getValueType() == RowValueType.CUSTOM_LIST;
    }

    /**
     * Returns TRUE if the first graph type is two.  FALSE otherwise.
     * @return TRUE if the first graph type is two.  FALSE otherwise.
     */
    boolean isGraphTypeTwo () {
        // Only the first entry is checked, and it is compared as text, so "2" matches but "02" or
        // " 2" does not.
        if (getGraphTypes() == null || getGraphTypes().size() == 0) {
            return false;
        }

        return getGraphTypes().get(0).equals("2");
    }

    /**
     * Returns TRUE if the first accumulation period is three.  FALSE otherwise.
     * @return TRUE if the first accumulation period is three.  FALSE otherwise.
     */
    boolean isAccumulationPeriodsThree () {
        // Only the first entry is checked, compared as text against "3".
        if (accumulationPeriods == null || accumulationPeriods.isEmpty()) {
            return false;
        }

        return accumulationPeriods.get(0).equals("3");
    }

    /**
     * Returns TRUE if the FlowsheetRow has a max value.  FALSE otherwise.
     * @return TRUE if the FlowsheetRow has a max value.  FALSE otherwise.
     */
    boolean hasMaxValue () {
        // With the -1 sentinel, a maxValue of 0 returns true, while -1 or -0.5 returns false.
        return maxValue >= 0;
    }

    /**
     * Returns TRUE if the FlowsheetRow has a min value.  FALSE otherwise.
     * @return TRUE if the FlowsheetRow has a min value.  FALSE otherwise.
     */
    boolean hasMinValue () {
        return minValue >= 0;
    }

    /**
     * Returns TRUE if the FlowsheetRow has a warning max value.  FALSE otherwise.
     * @return TRUE if the FlowsheetRow has a warning max value.  FALSE otherwise.
     */
    boolean hasWarningMaxValue () {
        return warningMaxValue >= 0;
    }

    /**
     * Returns TRUE if the FlowsheetRow has a warning min value.  FALSE otherwise.
     * @return TRUE if the FlowsheetRow has a warning min value.  FALSE otherwise.
     */
    boolean hasWarningMinValue () {
        return warningMinValue >= 0;
    }

    //endregion

    //region Getters/Setters

    /**
     * List of accumulation periods for this row.
     * @return The List of accumulation periods.
     */
    List<String> getAccumulationPeriods () {
        return accumulationPeriods;
    }

    List<CustomListOption> getCustomList () {
        return customList;
    }

    private void setCustomList (List<CustomListOption> customList) {
        // Clearing and refilling keeps the same list instance, which the final field requires.
        this.customList.clear();
        this.customList.addAll(customList);
    }

    /**
     * The dataType of the row.
     * @return The dataType of the row.
     */
    int getDataType () {
        return dataType;
    }

    private void setDataType (int dataType) {
        this.dataType = dataType;
    }

    /**
     * The number of decimal places the row uses.
     * @return The number of decimal places the row uses.
     */
    int getDecimals () {
        return decimals;
    }

    private void setDecimals (int decimals) {
        this.decimals = decimals;
    }

    /**
     * The types of graphs for the row.
     * @return The types of graphs for the row.
     */
    List<String> getGraphTypes () {
        return graphTypes;
    }

    /**
     * The Id of the FlowsheetRow.
     * @return The Id of the FlowsheetRow.
     */
    String getRowId () {
        return rowId;
    }

    private void setRowId (String rowId) {
        this.rowId = rowId;
    }

    /**
     * The instructions for the row.
     * @return The instructions for the row.
     */
    String getInstructions () {
        return instructions;
    }

    private void setInstructions (String instructions) {
        // HTML markup is converted to plain text. Null or blank input becomes "", so
        // getInstructions returns non-null once this setter has run.
        if (!StringUtils.isNullOrWhiteSpace(instructions)) {
            //noinspection deprecation
            this.instructions = Html.fromHtml(instructions).toString();
        }
        else {
            this.instructions = "";
        }
    }

    /**
     * The max value that a numericValue for this row can have.
     * -1 represents no max value.
     * @return The max value that a numericValue for this row can have.
     */
    double getMaxValue () {
        return maxValue;
    }

    private void setMaxValue (double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * The min value that a numericValue for this row can have.
     * -1 represents no min value.
     * @return The min value that a numericValue for this row can have.
     */
    double getMinValue () {
        return minValue;
    }

    private void setMinValue (double minValue) {
        this.minValue = minValue;
    }

    /**
     * The name of the row.
     * @return The name of the row.
     */
    String getName () {
        return name;
    }

    private void setName (String name) {
        this.name = name;
    }

    /**
     * The unit of measure that the row uses.
     * @return The unit of measure that the row uses.
     */
    String getUnit () {
        return unit;
    }

    private void setUnit (String unit) {
        this.unit = unit;
    }

    /**
     * The type of value that the row holds.
     * @return The value type of the row.
     */
    RowValueType getValueType () {
        return valueType;
    }

    private void setValueType (RowValueType valueType) {
        this.valueType = valueType;
    }

    /**
     * The warning value for the max value of the row.
     * -1 means that there is no warning max value.
     * @return The warning value for the max value of the row.
     */
    double getWarningMaxValue () {
        return warningMaxValue;
    }

    private void setWarningMaxValue (double warningMaxValue) {
        this.warningMaxValue = warningMaxValue;
    }

    /**
     * The warning value for the min value of the row.
     * -1 means that there is no warning min value.
     * @return The warning value for the min value of the row.
     */
    double getWarningMinValue () {
        return warningMinValue;
    }

    private void setWarningMinValue (double warningMinValue) {
        this.warningMinValue = warningMinValue;
    }

    /**
     * The id of what is displayed on the UI.
     * @return The id to display on the UI.
     */
    String getDisplayId () {
        // A null or whitespace-only displayId falls back to rowId.
        return StringUtils.isNullOrWhiteSpace(displayId) ? getRowId() : displayId;
    }

    void setDisplayId (String displayId) {
        this.displayId = displayId;
    }

    /**
     * The name of what is displayed on the UI.
     * @return The name to display on the UI.
     */
    String getDisplayName () {
        // A null or whitespace-only displayName falls back to name.
        return StringUtils.isNullOrWhiteSpace(displayName) ? getName() : displayName;
    }

    void setDisplayName (String displayName) {
        this.displayName = displayName;
    }
    //endregion
}
