/*
 * Holds one visit, which is either an appointment or an admission. The visit is filled from an XML
 * element by parseFromXml, and is moved between Android components through a Parcel using the
 * constructor and writeToParcel pair. Those two must read and write the same fields in the same
 * order, including the 29-slot boolean array and the length-prefixed image bytes. Many getters
 * derive values instead of returning fields. The title, visit status, additional actions and
 * provider name are built up from component appointments, each of which is itself an Appointment
 * handled recursively. getProvider, getDepartment, getTimeZone and getOrgInfoList fill or cache
 * fields on their first call, so what they return depends on when they are first called.
 */
package epic.mychart.android.library.appointments.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.models.EVisit;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.utilities.AppointmentFilters;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.DisplayText;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.messages.HistoryQuestionnaire;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.utilities.BrandingUtils;
import epic.mychart.android.library.utilities.ByteUtil;
import epic.mychart.android.library.utilities.DateParser;
import epic.mychart.android.library.utilities.ServiceNames;
import epic.mychart.android.library.utilities.StringHelper;
import epic.mychart.android.library.utilities.XmlParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a visit. It can either be an appointment or admission
 */
public class Appointment implements IParcelable
{
    /**
     * Creates an empty visit for parseFromXml to fill. The category must exist because
     * parseVisitType fills it in place rather than replacing it.
     */
    public Appointment()
    {
        _visitCategory = new Category();
        // -1 is the vendor id before any is parsed. It differs from the 0 that parseFromXml stores
        // when the vendorid text is not a number.
        _vendorId = -1;
    }

    /**
     * Initializes an instance of an Appointment model from a Parcel
     */
    public Appointment(Parcel in)
    {
        //Deserialize the component appointments
        in.readTypedList(_componentAppointments, CREATOR);

        // From here on, every read must follow the exact order of the writes in writeToParcel. The
        // component list read just above goes through CREATOR, so each nested appointment consumes
        // its own whole block before this read.
        _dataKey = in.readString();

        _csn = in.readString();

        // Each nested Parcelable is read with its own class's loader so that the framework can
        // find the type it recorded when writing.
        _visitCategory = (Category)in.readParcelable(Category.class.getClassLoader());

        _infoKey = in.readString();

        _provider = in.readParcelable(Provider.class.getClassLoader());

        _department = in.readParcelable(Department.class.getClassLoader());

        //Deserialize the question naires
        in.readTypedList(_historyQuestionnaires, HistoryQuestionnaire.CREATOR);
        // readTypedList fills the final lists in place. Field initializers run before this
        // constructor body, so these lists already exist here.
        in.readTypedList(_questionnaires,  Questionnaire.CREATOR);
        in.readTypedList(_eCheckInSteps, ECheckInStep.CREATOR);

        try {
            // writeToParcel writes an empty string for a null status. valueOf("") throws
            // IllegalArgumentException, and the catch turns it back into null, so a null status
            // survives the round trip.
            _confirmStatus = ConfirmStatus.valueOf(in.readString());
        }
        catch (IllegalArgumentException e) {
            _confirmStatus = null;
        }

        _procedureSummary = in.readString();

        _patientInstructions = in.readString();

        _surgeryTimeOfDay = in.readString();

        // The array length must stay 29 on both sides, because Parcel.readBooleanArray expects the
        // length that was written. Any new flag needs the same index here and in writeToParcel.
        boolean[] booleans = new boolean[29];
        in.readBooleanArray(booleans);
        _isHidden = booleans[0];
        _cancelAllowed = booleans[1];
        _directCancelAllowed = booleans[2];
        _cancelRequestSent = booleans[3];
        _isSurgery = booleans[4];
        // Index 5 is not used
        _isClinicalInformationAvailable = booleans[6];
        _isTelemedicine = booleans[7];
        _canJoinVideoVisit = booleans[8];
        _timeTbd = booleans[9];
        _canAddToWaitList = booleans[10];
        _hasPdfSnapshot = booleans[11];
        _canDisplayDuration = booleans[12];
        _onWaitList = booleans[13];
        _additionalStepsRequired = booleans[14];
        _canReschedule = booleans[15];
        _canCheckIn = booleans[16];
        _hasPvg = booleans[17];
        _isInHomeVisit = booleans[18];
        _isOnDemand = booleans[19];
        _hasNewInstructions = booleans[20];
        _isCanceled = booleans[21];
        _isCheckedIn = booleans[22];
        _leftWithoutSeen = booleans[23];
        _hasMoAvs = booleans[24];
        _isDxrAppointment = booleans[25];
        _isClinicalNoteAvailable = booleans[26];
        _hasEVisit = booleans[27];
        _showOnlyArrivalTime = booleans[28];


        // A null date is written as -1. Only a positive value rebuilds a Date, so a missing date
        // comes back as null rather than as a date at the epoch.
        long dateTimeLong = in.readLong();
        if(dateTimeLong > 0){
            _dateTime = new Date(dateTimeLong);
        }

        // The discharge date uses the same -1 marker for null as the visit date above.
        long dischargeDate = in.readLong();
        if(dischargeDate > 0){
            _dischargeDate = new Date(dischargeDate);
        }

        _copay = (Copay)in.readParcelable(Copay.class.getClassLoader());

        _departmentTimeZone = in.readString();

        in.readTypedList(_providers, Provider.CREATOR);
        _waitListEntry = (WaitListEntry)in.readParcelable(WaitListEntry.class.getClassLoader());
        // The status is stored as its integer code. VisitStatus.valueOf maps any unrecognized code
        // to Unknown instead of failing.
        _visitStatus = VisitStatus.valueOf(in.readInt());

        // The arrival time follows the same rule: a non-positive value leaves _arrivalDateTime
        // null.
        long arrivalDate = in.readLong();
        if(arrivalDate > 0){
            _arrivalDateTime = new Date(arrivalDate);
        }

        // The writer puts the byte count first. The array is sized from it because readByteArray
        // fills an existing array of the matching length. A null image was written as 0, so it
        // comes back as an empty array rather than null.
        int imageSize = in.readInt();
        _imageBytes = new byte[imageSize];
        in.readByteArray(_imageBytes);

        _durationMinutes = in.readInt();

        _earlyArrivalReason = in.readString();

        _barcodeKey = in.readString();

        // The reason is stored as an int and mapped back through CannotJoinReason.getEnum.
        _cannotJoinReason = InitVideoResponse.CannotJoinReason.getEnum(in.readInt());
        // The vendor id is restored exactly as written, so a parceled copy keeps -1 only if the
        // source still had it.
        _vendorId = in.readInt();

        _fdiId = in.readInt();
        _waitingRoomFdiId = in.readInt();

        _earlyStartDuration = in.readInt();

        // The single organization object is read before the list. getOrgInfoList later seeds an
        // empty list from this object.
        _orgInfo = (OrganizationInfo)in.readParcelable(OrganizationInfo.class.getClassLoader());

        in.readTypedList(_orgInfoList, OrganizationInfo.CREATOR);

        _referenceId = in.readString();

        // An unrecognized type code becomes Unknown. isUpcomingSurgery then falls back to the
        // _isSurgery flag read earlier.
        _appointmentType = AppointmentType.valueOf(in.readInt());

        _location = (AppointmentLocation) in.readParcelable(AppointmentLocation.class.getClassLoader());

        // AvsType.valueOf returns Unknown for a code that matches no constant.
        _avsType = AvsType.valueOf(in.readInt());

        // The eVisit is the last read, matching the final write in writeToParcel. Fields added
        // later must go after it on both sides.
        _eVisit = in.readParcelable(EVisit.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because none of the written fields carry file descriptors.
        return 0;
    }

    /**
     * IParcelable override method. Writes object to parcel.
     * @param out Parcel to write to
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        //Serialize component appointments
        out.writeTypedList(_componentAppointments);

        // The write order below is the contract that the Parcel constructor reads back one field
        // at a time.
        out.writeString(_dataKey);

        out.writeString(_csn);

        out.writeParcelable(_visitCategory, flags);

        out.writeString(_infoKey);

        out.writeParcelable(_provider, flags);

        out.writeParcelable(_department, flags);

        //Serialize question naires
        out.writeTypedList(_historyQuestionnaires);
        out.writeTypedList(_questionnaires);
        out.writeTypedList(_eCheckInSteps);

        // A null status is written as an empty string. The reading side catches the resulting
        // IllegalArgumentException and restores null.
        out.writeString(_confirmStatus == null ? "" : _confirmStatus.name());

        out.writeString(_procedureSummary);

        out.writeString(_patientInstructions);

        out.writeString(_surgeryTimeOfDay);

        //Checkboxes
        boolean[] booleans = new boolean[29];
        // Each flag keeps the index the constructor reads it from. Slot 5 stays false because
        // nothing reads it.
        booleans[0] = _isHidden;
        booleans[1] = _cancelAllowed;
        booleans[2] = _directCancelAllowed;
        booleans[3] = _cancelRequestSent;
        booleans[4] = _isSurgery;
        // Index 5 is not used and stays false
        booleans[6] = _isClinicalInformationAvailable;
        booleans[7] = _isTelemedicine;
        booleans[8] = _canJoinVideoVisit;
        booleans[9] = _timeTbd;
        booleans[10] = _canAddToWaitList;
        booleans[11] = _hasPdfSnapshot;
        booleans[12] = _canDisplayDuration;
        booleans[13] = _onWaitList;
        booleans[14] = _additionalStepsRequired;
        booleans[15] = _canReschedule;
        booleans[16] = _canCheckIn;
        booleans[17] = _hasPvg;
        booleans[18] = _isInHomeVisit;
        booleans[19] = _isOnDemand;
        booleans[20] = _hasNewInstructions;
        booleans[21] = _isCanceled;
        booleans[22] = _isCheckedIn;
        booleans[23] = _leftWithoutSeen;
        booleans[24] = _hasMoAvs;
        booleans[25] = _isDxrAppointment;
        booleans[26] = _isClinicalNoteAvailable;
        booleans[27] = _hasEVisit;
        booleans[28] = _showOnlyArrivalTime;
        // All 29 slots are written in one call, and the reader must allocate the same length.
        out.writeBooleanArray(booleans);

        // -1 stands for a null date. The reader rebuilds a Date only from positive values.
        out.writeLong(_dateTime == null ? -1 : _dateTime.getTime());

        out.writeLong(_dischargeDate == null ? -1 : _dischargeDate.getTime());

        out.writeParcelable(_copay, flags);

        out.writeString(_departmentTimeZone);

        out.writeTypedList(_providers);
        out.writeParcelable(_waitListEntry, flags);
        // _visitStatus starts as Unknown and every parse path assigns it a constant, so the code
        // written here always comes from a real constant.
        out.writeInt(_visitStatus.getValue());
        out.writeLong(_arrivalDateTime != null ? _arrivalDateTime.getTime() : -1);
        // The length is written ahead of the bytes so the reader can size its array. A null image
        // becomes length 0 followed by an empty array.
        out.writeInt(_imageBytes == null ? 0 : _imageBytes.length);
        out.writeByteArray(_imageBytes == null ? new byte[0] : _imageBytes);
        out.writeInt(_durationMinutes);
        out.writeString(_earlyArrivalReason);
        out.writeString(_barcodeKey);
        // The enum is reduced to its integer code, and CannotJoinReason.getEnum turns it back on
        // the reading side.
        out.writeInt(_cannotJoinReason.getValue());
        out.writeInt(_vendorId);
        out.writeInt(_fdiId);
        out.writeInt(_waitingRoomFdiId);
        out.writeInt(_earlyStartDuration);
        out.writeParcelable(_orgInfo, flags);
        out.writeTypedList(_orgInfoList);
        out.writeString(_referenceId);
        // Types and AVS kinds are written as their numeric codes, and the matching valueOf methods
        // decode them.
        out.writeInt(_appointmentType.getValue());
        out.writeParcelable(_location, flags);
        out.writeInt(_avsType.getValue());
        // The eVisit is written last, so the constructor reads it last.
        out.writeParcelable(_eVisit, flags);
    }

    /**
     * Holds the sub-visits of a composite visit. When this list is non-empty, getVisitStatus,
     * getAdditionalActions, getProviderDisplayName and getVisitTypeDisplay derive their results
     * from the components instead of from this visit's own fields.
     */
    private final List<Appointment> _componentAppointments = new ArrayList<>(0);

    /**
     * Filled from the "provider" and "providers" elements. getProvider falls back to the first
     * entry when no single provider was set.
     */
    private final ArrayList<Provider> _providers = new ArrayList<>(1);

    /**
     * Set the data key.
     */
    public void setDataKey(String dataKey)
    {
        this._dataKey = dataKey;
    }

    /**
     * Get the data key.
     */
    public String getDataKey()
    {
        return _dataKey;
    }

    /**
     * Used by equals as the identity when either side lacks a CSN.
     */
    private String _dataKey;

    /**
     * Set the date of the appointment
     */
    public void setDateTime(Date d) {_dateTime = d;}

    /**
     * Set from either the "date" or the "datetime" element. Whichever of the two comes later in
     * the XML wins.
     */
    private Date _dateTime;

    /**
     * For surgeries, this gets the date and time of the surgery. The time
     * information is based on the morning and afternoon options stored in the
     * surgeryTimeOfDay field.
     * @return Default date and time if this is not a surgery.
     */
    public Date getSurgeryDateTime()
    {
        // The date is moved into the effective time zone so the hour is replaced in local terms.
        // For example, with a department time of 09:45 and a time of day of "PM", the result is
        // 12:45 the same day. Minutes and seconds are kept.
        if(hasSurgeryTimeOfDay())
        {
            Calendar appointmentCal = Calendar.getInstance(getEffectiveTimeZone());
            appointmentCal.setTime(_dateTime);
            // Lowercasing lets "AM", "Am" and "am" match alike. Because the test is contains and
            // "am" is checked first, a value holding both markers is treated as morning.
            String timeOfDay = _surgeryTimeOfDay.toLowerCase();
            if(timeOfDay.contains("am")) {
                // Morning maps to midnight, so an AM surgery at 08:15 becomes 00:15 in the
                // effective zone.
                appointmentCal.set(Calendar.HOUR_OF_DAY, 0);
                return appointmentCal.getTime();
            }
            else if(timeOfDay.contains("pm")) {
                appointmentCal.set(Calendar.HOUR_OF_DAY, 12);
                return appointmentCal.getTime();
            }
        }
        // When there is no time of day, or the value has neither marker, the stored date is
        // returned unchanged.
        return _dateTime;
    }

    public Date getDischargeDate()
    {
        return _dischargeDate;
    }

    public void setDischargeDate(Date dischargeDate)
    {
        this._dischargeDate = dischargeDate;
    }

    /**
     * Set from the "dischargedateiso" element, parsed as ISO 8601.
     */
    private Date _dischargeDate;

    /**
     * Set whether or not the appointment is hidden
     */
    public void setHidden(boolean isHidden){ this._isHidden = isHidden;}

    /**
     * Get whether or not the appointment is hidden
     */
    public boolean isHidden()
    {
        return _isHidden;
    }

    /**
     * parseFromXml sets this from the "istimenull" element, so it marks a visit whose time was
     * sent as null. canShowArrivalInfo refuses to show arrival info when it is set.
     */
    private boolean _isHidden;

    public boolean hasSurgeryTimeOfDay() {
        // Whitespace-only text counts as absent here. isTimeTbd, by contrast, checks only for an
        // empty string, so a blank value there counts as present.
        return !StringUtils.isNullOrWhiteSpace(_surgeryTimeOfDay);
    }

    /**
     * Sets the visit's CSN.
     */
    public void setCsn(String csn)
    {
        this._csn = csn;
    }

    /**
     * Get the visit's CSN
     */
    public String getCsn()
    {
        return _csn;
    }

    /**
     * The primary identity in equals. When both sides have a CSN, it alone decides equality, after
     * the organization check.
     */
    private String _csn;

    private String _infoKey;

    /**
     * Final and filled in place by parseVisitType. Its name drives getVisitTypeDisplay for
     * non-admission types.
     */
    private final Category _visitCategory;

    /**
     * Parses the visit type
     * @param parser the XML parser
     * @throws XmlPullParserException
     * @throws IOException
     */
    void parseVisitType(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // When the element's namespace matches the namespace of the one service constant named
        // here, the visit type is a structured element. Otherwise it is plain text holding only
        // the name.
        if (parser.getNamespace().equalsIgnoreCase(XmlParseHelper.getNamespace(ServiceNames.Service.MyChart_2014_Service)))
        {
            // The structured form is parsed into the existing category, consuming the whole
            // VisitType element.
            _visitCategory.parseFromXml(parser, "VisitType");
        } else
        {
            // nextText reads the element text and leaves the parser on its end tag, as the parse
            // loop expects.
            _visitCategory.parseName(parser.nextText());
        }
    }

    /**
     * Gets the type of visit (e.g. Office Visit).
     * @return The visit type.
     */
    public String getDisplayTitle(Context context) {
        // The DisplayText is resolved only here, where a Context is available for resource
        // lookups.
        DisplayText visitTypeDisplay = getVisitTypeDisplay();
        return visitTypeDisplay.resolve(context);
    }

    public DisplayText getVisitTypeDisplay() {
        // Only the three admission-like types return from inside the switch. Every other type
        // reaches the default branch and, if the category has a name, falls through to the eVisit
        // and plain-name logic below.
        switch (getAppointmentType()) {
            case UpcomingAdmission:
                // getProcedureCount may write _primaryProcedureName as a side effect, so it must
                // run before the single-procedure branch reads that name.
                int surgicalCasesSize = getProcedureCount();
                // With 0 procedures the title is the generic hospital visit. With 1 it is the
                // procedure name, falling back to the generic title when the name is blank. With 2
                // or more it is the upcoming-procedures title.
                if (surgicalCasesSize == 0) {
                    return new DisplayText.ResourceText(R.string.wp_appointment_type_hospital_visit);
                } else if (surgicalCasesSize == 1) {
                    return StringUtils.isNullOrWhiteSpace(_primaryProcedureName) ?
                            new DisplayText.ResourceText(R.string.wp_appointment_type_hospital_visit) :
                            new DisplayText.PlainText(_primaryProcedureName);
                } else {
                    return new DisplayText.ResourceText(R.string.wp_appointment_type_upcoming_procedures);
                }
            case UpcomingLD:
                return new DisplayText.ResourceText(R.string.wp_appointment_type_upcoming_delivery);
            case PastAdmission:
                return getHospitalVisitDisplay();
            default:
                // Component-based titles are used only when this visit's own category name is
                // blank. A named composite visit shows its own name.
                if (StringUtils.isNullOrWhiteSpace(_visitCategory.getName())) {
                    // The count is captured here and read later inside the resolver, where it
                    // decides between the two-component and many-component strings.
                    final int componentCount = getComponentAppointments().size();
                    if (hasComponentAppointments() && componentCount > 0) {
                        if (componentCount == 1) {
                            // A single component lends its own title, which is computed
                            // recursively with the same rules.
                            return getComponentAppointments().get(0).getVisitTypeDisplay();
                        } else {
                            // ComposedText defers building the string until resolve is given a
                            // Context, because the component titles and format strings need one.
                            return new DisplayText.ComposedText(new DisplayText.ComposedText.TextResolver() {
                                @Override
                                public String resolve(Context context) {
                                    final String firstComponentAppointmentName =
                                            getComponentAppointments().get(0).getDisplayTitle(context);
                                    if (componentCount == 2) {
                                        final String secondComponentAppointmentName =
                                                getComponentAppointments().get(1).getDisplayTitle(context);
                                        return context.getString(R.string.wp_appointment_panel_visit_title_two_component_appointments,
                                                firstComponentAppointmentName,
                                                secondComponentAppointmentName);
                                    } else {
                                        // The count excludes the first component, whose name is
                                        // shown in full. For example, 4 components produce the
                                        // first title plus "3".
                                        final int additionalComponentAppointments = componentCount - 1;
                                        return context.getString(R.string.wp_appointment_panel_visit_title_more_than_two_component_appointments,
                                                firstComponentAppointmentName,
                                                Integer.toString(additionalComponentAppointments));
                                    }
                                }
                            });
                        }
                    }
                    // Reached when the category name is blank and there are no components.
                    return new DisplayText.ResourceText(R.string.wp_appointment_visit_default_name);
                }
        }
        // Reached only for non-admission types with a named category. An eVisit combines that name
        // with its reason for visit.
        if (hasEVisit()) {
            // The reason is read now, when the DisplayText is built. The category name is read
            // later, at resolve time.
            final String reason = getEVisit().getReasonForVisit();
            return new DisplayText.ComposedText(new DisplayText.ComposedText.TextResolver() {
                @Override
                public String resolve(Context context) {
                    return context.getString(R.string.wp_evisit_visit_type_display, _visitCategory.getName(), reason);
                }
            });
        }
        // The default case is the category name shown as plain text.
        return new DisplayText.PlainText(_visitCategory.getName());
    }

    public DisplayText getHospitalVisitDisplay() {
        return new DisplayText.ResourceText(R.string.wp_appointment_type_hospital_visit);
    }

    public void setProvider(Provider provider)
    {
        this._provider = provider;
    }

    /**
     * Gets the provider with which this appointment is scheduled
     */
    public Provider getProvider()
    {
        // Unless the panel-appointments feature is on, a missing provider is filled from the first
        // entry of _providers. The result is stored, so later calls return it even if the feature
        // flag changes.
        if (_provider == null && !BrandingUtils.isFeatureEnabled(AuthenticateResponse.FeatureFlag.PANEL_APPOINTMENTS))
        {
            if (_providers.size() > 0)
            {
                _provider = _providers.get(0);
            }
        }
        return _provider;
    }

    private Provider _provider;

    /**
     * Gets the department in which this appointment is scheduled
     */
    public Department getDepartment()
    {
        // With the same feature gate, a missing department is taken from the provider, which may
        // itself be filled lazily above. It stays null, and is looked up again on the next call,
        // when there is no provider.
        if (_department == null && !BrandingUtils.isFeatureEnabled(AuthenticateResponse.FeatureFlag.PANEL_APPOINTMENTS))
        {
            Provider provider = getProvider();
            _department = provider == null ? null : provider.getDepartment();
        }
        return _department;
    }

    private Department _department;

    /**
     * Gets the list of questionnaires for this appointment.
     */
    public List<Questionnaire> getQuestionnaires()
    {
        // Returns the live list, so changes made by callers change this model and what gets
        // parceled.
        return _questionnaires;
    }

    private final ArrayList<Questionnaire> _questionnaires = new ArrayList<>(0);

    /**
     * Gets the list of history questionnaires for this appointment.
     */
    public List<HistoryQuestionnaire> getHistoryQuestionnaires()
    {
        return _historyQuestionnaires;
    }

    private final ArrayList<HistoryQuestionnaire> _historyQuestionnaires = new ArrayList<>(0);

    /**
     * Gets this appointment's eCheckInSteps, the steps which should be displayed on
     * an appointment if e-check-in is available.
     */
    public List<ECheckInStep> getECheckInSteps() {
        return _eCheckInSteps;
    }

    private final ArrayList<ECheckInStep> _eCheckInSteps = new ArrayList<>(0);

    /**
     * Starts as UNDEFINED so writeToParcel can always call getValue on it. It is replaced only by
     * the "cannotjoinreason" element or by a parcel.
     */
    private InitVideoResponse.CannotJoinReason _cannotJoinReason = InitVideoResponse.CannotJoinReason.UNDEFINED;
    /**
     * Gets the additional actions that the patient needs to do before checking in.
     */
    public List<String> getAdditionalActions()
    {
        // For a composite visit, this visit's actions and those of every component, gathered
        // recursively, are merged and then repeats are removed using string equality. For example,
        // ["A"] plus a component with ["A","B"] yields the two distinct actions A and B.
        if (hasComponentAppointments()) {
            List<String> componentAppointmentActions = new ArrayList<>(_additionalActions);
            for (Appointment componentAppointment : getComponentAppointments()) {
                componentAppointmentActions.addAll(componentAppointment.getAdditionalActions());
            }
            return ListUtil.removeDuplicates(componentAppointmentActions,
                    new ListUtil.IDuplicateDetector<String>() {
                @Override
                public boolean isDuplicate(String item1, String item2)
                {
                    return item1.equals(item2);
                }
            });
        } else {
            // Without components, the live field list is returned rather than a copy.
            return _additionalActions;
        }
    }

    /**
     * Filled by the "additionalactions" element through XmlParseHelper.parseStringList, and
     * cleared first.
     */
    private final ArrayList<String> _additionalActions = new ArrayList<>();

    /**
     * Unknown until the "echeckinstatus" element or a parcel supplies a code.
     */
    private VisitStatus _visitStatus = VisitStatus.Unknown;

    public void setShowOnlyArrivalTime(boolean showOnlyArrivalTime)
    {
        this._showOnlyArrivalTime = showOnlyArrivalTime;
    }

    /**
     * Returns whether or not only the arrival time of the appointment should be shown.
     */
    public boolean canShowArrivalInfo()
    {
        // All four conditions must hold. For example, a visit flagged to show only arrival time
        // but marked time TBD returns false. The raw _timeTbd is used here, not isTimeTbd(), so a
        // surgery time of day does not lift the TBD block.
        return _showOnlyArrivalTime && _arrivalDateTime != null && !_timeTbd && !_isHidden;
    }

    /**
     * Set from the "showonlyarrivaltime" element.
     */
    private boolean _showOnlyArrivalTime;

    public Date getArrivalDateTime()
    {
        return _arrivalDateTime;
    }

    public void setCancelAllowed(boolean cancelAllowed)
    {
        this._cancelAllowed = cancelAllowed;
    }

    /**
     * Gets whether or not the patient is allowed to cancel the appointment.
     *
     * @return true if cancelling this appointment is allowed.
     */
    public boolean canCancel()
    {
        // Without enabled organization info, canceling also requires the APPTCANCEL setting
        if (!isOrgInfoEnabled() && !BrandingUtils.isSettingEnabled("APPTCANCEL")) return false;

        // Once the organization or setting gate above passes, the server-provided flag decides.
        return _cancelAllowed;
    }

    /**
     * Set from the "cancelrequestallowed" element.
     */
    private boolean _cancelAllowed;

    public void setDirectCancelAllowed(boolean directCancelAllowed)
    {
        this._directCancelAllowed = directCancelAllowed;
    }

    /**
     * Gets whether or not the patient is allowed to directly cancel the appointment.
     *
     * @return true if directly cancelling this appointment is allowed.
     */
    public boolean canCancelDirect()
    {
        // Without enabled organization info, canceling also requires the APPTDIRCANCEL setting
        if (!isOrgInfoEnabled() && !BrandingUtils.isSettingEnabled("APPTDIRCANCEL")) return false;

        // Once the gate passes, the "canceldirectallowed" value decides.
        return _directCancelAllowed;
    }

    private boolean _directCancelAllowed;

    public void setCancelRequestSent(boolean cancelRequestSent)
    {
        this._cancelRequestSent = cancelRequestSent;
    }

    /**
     * Gets whether or not a patient has sent a cancel request for the appointment.
     *
     * @return true if the patient has sent a cancel request for the appointment.
     */
    public boolean isCancelRequestSent()
    {
        return _cancelRequestSent;
    }

    private boolean _cancelRequestSent;

    public void setSurgery(boolean isSurgery)
    {
        this._isSurgery = isSurgery;
    }

    /**
     * Get whether or not the appointment is a surgery.
     */
    public boolean isUpcomingSurgery()
    {
        // Only when no type code was parsed does the older "issurgery" flag decide. Once a
        // visitcategory code exists, the type alone decides and the flag is ignored.
        if (_appointmentType == AppointmentType.Unknown) {
            return _isSurgery;
        }
        return _appointmentType == AppointmentType.UpcomingSurgery;
    }

    private boolean _isSurgery;

    public void setClinicalInformationAvailable(boolean isClinicalInformationAvailable)
    {
        this._isClinicalInformationAvailable = isClinicalInformationAvailable;
    }

    public boolean isClinicalInformationAvailable()
    {
        return _isClinicalInformationAvailable;
    }

    private boolean _isClinicalInformationAvailable;

    public void setClinicalNoteAvailable(boolean isClinicalNoteAvailable)
    {
        this._isClinicalNoteAvailable = isClinicalNoteAvailable;
    }

    public boolean isClinicalNoteAvailable()
    {
        return _isClinicalNoteAvailable;
    }

    private boolean _isClinicalNoteAvailable;

    public void setConfirmStatus(ConfirmStatus confirmStatus){this._confirmStatus = confirmStatus;}

    public ConfirmStatus getConfirmStatus(){return this._confirmStatus;}

    /**
     * May be null when ConfirmStatus.getEnum receives an unrecognized code.
     */
    private ConfirmStatus _confirmStatus;

    public void setProcedureSummary(String procedureSummary)
    {
        this._procedureSummary = procedureSummary;
    }

    private String _procedureSummary;


    /**
     * For an upcoming admission with surgical cases, the summary is built from the case names
     * instead of the stored text. For example, cases named "Knee", "" and "Hip" give "Knee" and
     * "Hip" joined by a newline. If every case name is empty, the result is an empty string rather
     * than the stored summary.
     */
    public String getProcedureSummary() {
        if (_appointmentType == AppointmentType.UpcomingAdmission) {
            if (_surgicalCases != null && _surgicalCases.size() > 0) {
                List<String> caseNames = new ArrayList<>();
                for (SurgicalCase surgicalCase : _surgicalCases) {
                    String caseName = surgicalCase.getCaseName();
                    if (!StringHelper.isNullOrEmpty(caseName)) {
                        caseNames.add(caseName);
                    }
                }
                return TextUtils.join("\n", caseNames);
            }
        }
        // For other types, or when there are no cases, the text from the "patientinstruction"
        // element is returned.
        return _procedureSummary;
    }

    /**
     * Private, so only parseFromXml sets the instructions.
     */
    private void setPatientInstructions(String patientInstructions)
    {
        this._patientInstructions = patientInstructions;
    }

    /**
     * Gets the patient instructions for this appointment
     */
    public String getPatientInstructions()
    {
        return _patientInstructions;
    }

    /**
     * Set from the "htmlpatientinstructions" element. This is distinct from the
     * "patientinstruction" element, which feeds the procedure summary.
     */
    private String _patientInstructions;

    public void setSurgeryTimeOfDay(String surgeryTimeOfDay)
    {
        this._surgeryTimeOfDay = surgeryTimeOfDay;
    }

    /**
     * Get the time of day the surgery is scheduled for (AM or PM).
     */
    public String getSurgeryTimeOfDay()
    {
        return _surgeryTimeOfDay;
    }

    /**
     * Set from the "surgerytimeofday" element. getSurgeryDateTime and isTimeTbd read it.
     */
    private String _surgeryTimeOfDay;

    /**
     * Gets whether or not this appointment has PVG.
     */
    public boolean hasPvg()
    {
        return _hasPvg;
    }

    private boolean _hasPvg;

    /**
     * Set from the "isinhomevisit" element. It counts toward isVideoVisitAvailable but not toward
     * isTelemedicine or the time zone choice.
     */
    private boolean _isInHomeVisit;

    /**
     * Gets whether or not virtual visits and in home visits are available for this appointment. Returns true if the value of either
     * _isTelemedicine or _isInHomeVisit is true, false otherwise.
     */
    public boolean isVideoVisitAvailable()
    {
        // True when either the telemedicine flag or the in-home flag is set.
        return isTelemedicine() || _isInHomeVisit;
    }

    private boolean _isTelemedicine;

    /**
     * Parsed only from a non-empty "evisit" element. It stays null otherwise, and then _hasEVisit
     * stays false.
     */
    private EVisit _eVisit;

    public void setOrgInfo(OrganizationInfo orgInfo)
    {
        this._orgInfo = orgInfo;
    }

    /**
     * Gets the OrganizationInfo object for the appointment.
     */
    public OrganizationInfo getOrgInfo()
    {
        // getOrgInfoList seeds an empty list with _orgInfo first, so this returns the first list
        // entry. Because the list is seeded only once, a later setOrgInfo does not change what
        // this returns unless setOrgInfoList replaces the list.
        return getOrgInfoList().size() > 0 ? _orgInfoList.get(0) : new OrganizationInfo();
    }

    /**
     * Non-null by default, so the "orginfo" element can be parsed into it in place.
     * isOrgInfoEnabled reads this object directly, not the list.
     */
    private OrganizationInfo _orgInfo = new OrganizationInfo();

    public void setOrgInfoList(List<OrganizationInfo> orgInfoList) {
        // The given entries are copied into the existing list, and the caller's list is not kept.
        _orgInfoList.clear();
        _orgInfoList.addAll(orgInfoList);
    }

    /**
     * Gets a list of OrganizationInfo objects for the appointment.
     */
    public List<OrganizationInfo> getOrgInfoList() {
        // Fall back to the single organization info when no list was set
        if (_orgInfoList.size() == 0) {
            // Guards against a null set through setOrgInfo, so the list never gains a null from
            // this fallback.
            if (_orgInfo == null) {
                _orgInfo = new OrganizationInfo();
            }
            // Adding to the field makes this fallback permanent for the object's lifetime, and the
            // seeded entry is also parceled.
            _orgInfoList.add(_orgInfo);
        }
        return _orgInfoList;
    }

    /**
     * Filled by the "orginfolist" element or by the fallback above. equals reaches the other
     * side's organization through this list.
     */
    private List<OrganizationInfo> _orgInfoList = new ArrayList<>();

    /**
     * Set from the "isdxrappointment" element and carried in boolean slot 25.
     */
    private boolean _isDxrAppointment;
    /**
     * Set from the "referenceid" element as raw text.
     */
    private String _referenceId;

    /**
     * @return Whether or not this is a DXR appointment.
     */
    public boolean isDxrAppointment() {return _isDxrAppointment;}

    public void setReferenceId(String referenceId) {_referenceId = referenceId;}

    /**
     * @return The reference ID associated with the appointment.
     */
    public String getReferenceId() {return _referenceId;}

    public void setHasMoAvs(boolean hasMoAvs) { _hasMoAvs = hasMoAvs; }

    /**
     * @return Returns whether or not MO AVS are available for this appointment.
     */
    public boolean hasMoAvs() {return _hasMoAvs;}

    /**
     * Returns the type of AVS for this appointment
     * @return the type of AVS for this appointment
     */
    public AvsType getAvsType() {
        // Unknown until the "avstype" element or a parcel supplies a recognized code.
        return _avsType;
    }

    /**
     * Sets the type of AVS for this appointment
     * @param avsType new AVS type
     */
    public void setAvsType(AvsType avsType) {
        this._avsType = avsType;
    }


    private boolean _hasMoAvs = false;
    /**
     * Unknown is the default, matching what AvsType.valueOf returns for an unmatched code.
     */
    private AvsType _avsType = AvsType.Unknown;

    public List<Appointment> getComponentAppointments()
    {
        // Returns the live list filled by the "componentappointments" or
        // "detailedcomponentappointments" element.
        return _componentAppointments;
    }

    /**
     * Parses an XML element and sets the appropriate field in the Appointment object based on the XML element.
     * @param parser - the XMLPullParser that is going through the XML.
     * @param elementName - the name of the element that is being parsed.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void parseFromXml(XmlPullParser parser, String elementName) throws XmlPullParserException, IOException {

        // Steps past the opening tag of elementName. The loop then runs until XmlParseHelper
        // reports that the matching end has been reached.
        int type = parser.next();

        while (XmlParseHelper.isInsideElement(parser, type, elementName)) {

            // Only handle opening tags
            if (type == XmlPullParser.START_TAG) {
                // Names are lowercased, so element matching ignores case. For example, "CSN" and
                // "csn" both reach the csn case.
                String name = StringHelper.toLowerCase(XmlParseHelper.getElementName(parser));
                switch (name) {
                    case "visittype": {
                        // Visit type parsing depends on the element's namespace, so it is handed
                        // off with the parser still on the start tag.
                        parseVisitType(parser);
                        break;
                    }
                    case "htmlpatientinstructions": {
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag. The parser.next at the bottom of the loop then moves past it.
                        setPatientInstructions(parser.nextText());
                        break;
                    }
                    case "csn": {
                        setCsn(parser.nextText());
                        break;
                    }
                    case "primarydepartment": {
                        // A new Department replaces any earlier one and also short-circuits the
                        // lazy lookup in getDepartment.
                        Department department = new Department();
                        department.parseFromXml(parser, "PrimaryDepartment");
                        _department = department;
                        break;
                    }
                    case "primaryprovider": {
                        Provider provider = new Provider(true);
                        provider.parseFromXml(parser, "PrimaryProvider");
                        setProvider(provider);
                        break;
                    }
                    // A single "provider" element sets the provider and also makes it the only
                    // entry in _providers.
                    case "provider": {
                        Provider provider = new Provider(true);
                        provider.parseFromXml(parser, "provider");
                        setProvider(provider);
                        _providers.clear();
                        _providers.add(provider);
                        break;
                    }
                    case "providers": {
                        _providers.clear();
                        // The list is replaced as a whole, so a repeated "providers" element keeps
                        // only its last contents.
                        _providers.addAll(XmlParseHelper.parseList(parser, "provider", "providers", Provider.class).getItems());
                        if (_providers.size() == 0) {
                            //If no providers were returned, add an empty provider object to the provider list.
                            _providers.add(new Provider(true));
                        }
                        break;
                    }
                    case "date": {
                        // "date" uses DateParser's default format while "datetime" uses ISO 8601.
                        // Both write _dateTime, so the later element wins.
                        setDateTime(DateParser.parse(parser.nextText()));
                        break;
                    }
                    case "datetime": {
                        setDateTime(DateParser.parse(parser.nextText(), DateParser.Format.ISO_8601));
                        break;
                    }
                    case "cases": {
                        // Replaces the case list that getProcedureCount and getProcedureSummary
                        // read.
                        _surgicalCases = XmlParseHelper.parseList(parser, "SurgicalCase", "Cases", SurgicalCase.class).getItems();
                        break;
                    }
                    case "dischargedateiso": {
                        setDischargeDate(DateParser.parse(parser.nextText(), DateParser.Format.ISO_8601));
                        break;
                    }
                    case "procedurecount": {
                        // A non-numeric count throws NumberFormatException out of this method. The
                        // other numeric elements catch it.
                        _procedureCount = Integer.valueOf(parser.nextText());
                        break;
                    }
                    case "primaryprocedurename": {
                        // A parsed primary name is kept as is. getProcedureCount writes this field
                        // only when it has to count procedures itself.
                        _primaryProcedureName = parser.nextText();
                        break;
                    }
                    case "componentappointments": {
                        _componentAppointments.clear();
                        // Each listed element is parsed into its own Appointment, so components
                        // can carry their own components.
                        _componentAppointments.addAll(XmlParseHelper.parseList(parser, "Appointment", "ComponentAppointments", Appointment.class).getItems());
                        break;
                    }
                    case "detailedcomponentappointments": {
                        _componentAppointments.clear();
                        // The detailed form uses different element names but fills the same list.
                        // Whichever of the two forms comes last wins.
                        _componentAppointments.addAll(XmlParseHelper.parseList(parser, "DetailedAppointment", "DetailedComponentAppointments", Appointment.class).getItems());
                        break;
                    }
                    case "dat": {
                        setDataKey(parser.nextText());
                        break;
                    }
                    case "isnoshow": {
                        // Only a true no-show value clears checked-in. False leaves the current
                        // value untouched.
                        if (Boolean.valueOf(parser.nextText())) {
                            setCheckedIn(false);
                        }
                        break;
                    }
                    case "iscanceled": {
                        setCanceled(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "isdxrappointment": {
                        _isDxrAppointment = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "canjoinvideovisit": {
                        _canJoinVideoVisit = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "isinhomevisit": {
                        _isInHomeVisit = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "istelemedicine": {
                        _isTelemedicine = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "evisit": {
                        // An empty element leaves both the flag and the eVisit unset, so
                        // getVisitTypeDisplay will not try to read a reason from a null eVisit.
                        if (!XmlParseHelper.isEmptyElement(parser)) {
                            _hasEVisit = true;
                            _eVisit = EVisitParser.parse(parser, "evisit");
                        }
                        break;
                    }
                    case "confirmstatus": {
                        // Codes map through getEnum. For example, "3" gives Unconfirmed and "7"
                        // gives null.
                        setConfirmStatus(ConfirmStatus.getEnum(parser.nextText()));
                        break;
                    }
                    case "copay": {
                        // An empty copay element leaves _copay null, which getCopay then returns.
                        if (!XmlParseHelper.isEmptyElement(parser)) {
                            Copay copay = new Copay();
                            copay.parseFromXml(parser, "copay");
                            _copay = copay;
                        }
                        break;
                    }
                    case "questionnaires": {
                        // Clearing first makes a repeated element replace the list rather than
                        // append to it.
                        _questionnaires.clear();
                        _questionnaires.addAll(XmlParseHelper.parseList(parser, "Questionnaire", "Questionnaires", Questionnaire.class).getItems());
                        break;
                    }
                    case "historyquestionnaires": {
                        _historyQuestionnaires.clear();
                        _historyQuestionnaires.addAll(XmlParseHelper.parseList(parser,"HistoryQuestionnaire", "HistoryQuestionnaires", HistoryQuestionnaire.class).getItems());
                        break;
                    }
                    case "echeckinsteps": {
                        _eCheckInSteps.clear();
                        _eCheckInSteps.addAll(XmlParseHelper.parseList(parser, "ECheckInStep", "ECheckInSteps", ECheckInStep.class).getItems());
                        break;
                    }
                    case "cancelrequestallowed": {
                        setCancelAllowed(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "canceldirectallowed": {
                        setDirectCancelAllowed(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "cancelrequestsent": {
                        setCancelRequestSent(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "issurgery": {
                        setSurgery(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "isclinicalinformationavailable": {
                        setClinicalInformationAvailable(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "isclinicalnoteavailable": {
                        setClinicalNoteAvailable(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "haspdfsnapshot": {
                        setHasPdfSnapshot(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "haspvg": {
                        _hasPvg = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "isondemand": {
                        _isOnDemand = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    // Both element names fill the same field. Text that is not a number becomes 0
                    // minutes instead of aborting the parse.
                    case "duration":
                    case "durationminutes":
                    {
                        try {
                            _durationMinutes = Integer.valueOf(parser.nextText());
                        }
                        catch (NumberFormatException e) {
                            _durationMinutes = 0;
                        }
                        break;
                    }
                    case "earlystartduration":
                    {
                        try {
                            // Text that is not a number becomes 0.
                            _earlyStartDuration = Integer.valueOf(parser.nextText());
                        }
                        catch (NumberFormatException e) {
                            _earlyStartDuration = 0;
                        }
                        break;
                    }
                    case "candisplayduration": {
                        _canDisplayDuration = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "canreschedule": {
                        _canReschedule = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "arrivalstatus": {
                        try {
                            // Unknown codes map to DEFAULT through CheckInStatus.valueOf, and text
                            // that is not a number also becomes DEFAULT.
                            _checkInStatus = CheckInStatus.valueOf(Integer.parseInt(parser.nextText()));
                        }
                        catch (NumberFormatException e) {
                            _checkInStatus = CheckInStatus.DEFAULT;
                        }
                        break;
                    }
                    case "arrivaldatetime": {
                        _arrivalDateTime = DateParser.parse(parser.nextText(), DateParser.Format.ISO_8601);
                        break;
                    }
                    case "earlyarrivalreason": {
                        // Reason text passes through StringHelper.processReasonText before it is
                        // stored.
                        _earlyArrivalReason = StringHelper.processReasonText(parser.nextText());
                        break;
                    }
                    case "patientinstruction": {
                        // The singular "patientinstruction" element feeds the procedure summary,
                        // after StringHelper.processInstructionText, and not the patient
                        // instructions.
                        setProcedureSummary(StringHelper.processInstructionText(parser.nextText()));
                        break;
                    }
                    case "echeckinstatus": {
                        try {
                            // Unrecognized codes map to Unknown through VisitStatus.valueOf, and
                            // non-numeric text also becomes Unknown.
                            _visitStatus = VisitStatus.valueOf(Integer.valueOf(parser.nextText()));
                        }
                        catch (NumberFormatException e) {
                            _visitStatus = VisitStatus.Unknown;
                        }
                        break;
                    }
                    case "leftwithoutseen": {
                        setLeftWithoutSeen(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "isonwaitlist": {
                        _onWaitList = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "canaddtowaitlist": {
                        _canAddToWaitList = Boolean.valueOf(parser.nextText());
                        break;
                    }
                    case "isnotviewed": {
                        // The "isnotviewed" element sets the new-instructions flag.
                        setHasNewInstructions(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "barcode": {
                        // The Base64 text is decoded to raw bytes here. getImage turns those bytes
                        // into a Bitmap on demand.
                        _imageBytes = ByteUtil.decodeBase64(parser.nextText());
                        break;
                    }
                    case "barcodekey": {
                        _barcodeKey = parser.nextText();
                        break;
                    }
                    case "orginfo": {
                        // The existing organization object is filled in place. Reassigning the
                        // same object through setOrgInfo then changes nothing further.
                        _orgInfo.parseFromXml(parser, "orgInfo");
                        setOrgInfo(_orgInfo);
                        break;
                    }
                    case "orginfolist": {
                        // Replaces the list contents, which then take precedence over _orgInfo in
                        // getOrgInfo.
                        setOrgInfoList(XmlParseHelper.parseList(parser, "OrganizationInfo", "orgInfoList", OrganizationInfo.class).getItems());
                        break;
                    }
                    case "hasmoavs": {
                        setHasMoAvs(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "referenceid": {setReferenceId(parser.nextText());break;}
                    // parseInt is not caught here, so non-numeric text aborts the parse. An
                    // unmatched number becomes Unknown.
                    case "avstype": {setAvsType(AvsType.valueOf(Integer.parseInt(parser.nextText())));break;}
                    // The "visitcategory" element sets the AppointmentType code, not
                    // _visitCategory, which comes from "visittype".
                    case "visitcategory": {setAppointmentType(AppointmentType.valueOf(Integer.parseInt(parser.nextText())));break;}
                    // Parsed in place into the default AppointmentLocation. getTimeZone reads its
                    // time zone id first.
                    case "location": {_location.parseFromXml(parser, "location");break;}
                    case "areadditionalstepsrequired": {_additionalStepsRequired = Boolean.valueOf(parser.nextText());break;}
                    // The current event type is passed so the helper can start from this start
                    // tag. The list is cleared first so a repeat replaces it.
                    case "additionalactions": {_additionalActions.clear();XmlParseHelper.parseStringList(parser, type, _additionalActions, "AdditionalActions");break;}
                    case "cannotjoinreason": {
                        _cannotJoinReason = InitVideoResponse.CannotJoinReason.getEnum(Integer.valueOf(parser.nextText()));
                        break;
                    }
                    case "vendorid": {
                        try {
                            // Text that is not a number stores 0 rather than the constructor's -1.
                            _vendorId = Integer.valueOf(parser.nextText());
                        }
                        catch (NumberFormatException e) {
                            _vendorId = 0;
                        }
                        break;
                    }
                    case "fdiid": {
                        try {
                            _fdiId = Integer.valueOf(parser.nextText());
                        }
                        catch (NumberFormatException e) {
                            _fdiId = 0;
                        }
                        break;
                    }
                    case "waitingroomfdiid": {
                        try {
                            _waitingRoomFdiId = Integer.valueOf(parser.nextText());
                        }
                        catch (NumberFormatException e) {
                            _waitingRoomFdiId = 0;
                        }
                        break;
                    }
                    case "istimenull": {
                        // The "istimenull" element feeds the hidden flag.
                        setHidden(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "surgerytimeofday": {
                        setSurgeryTimeOfDay(parser.nextText());
                        break;
                    }
                    case "depttimezone": {
                        // Kept as a string id. getTimeZone converts it only if the location has no
                        // id, and only on its first call.
                        setDepartmentTimeZone(parser.nextText());
                        break;
                    }
                    case "showonlyarrivaltime": {
                        setShowOnlyArrivalTime(Boolean.valueOf(parser.nextText()));
                        break;
                    }
                    case "istimetbd": {
                        // Raw flag. isTimeTbd and canShowArrivalInfo read it differently.
                        _timeTbd = Boolean.valueOf(parser.nextText());
                        break;
                    }
                }
            }
            // Advances to the next event for every iteration, whether or not the current tag was
            // handled.
            type = parser.next();
        }
    }

    public Copay getCopay() {
        return _copay;
    }

    /**
     * Stays null unless a non-empty "copay" element or a parcel supplies one.
     */
    private Copay _copay;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Equality can rest on the CSN or on the data key, so neither feeds the hash. Every
        // appointment hashes to 31.
        result = prime * result;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity and null checks come first. A non-Appointment object falls to the final false.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof Appointment) {
            String otherCsn = null;
            String otherDataKey = null;
            String otherOrgId = null;
            Appointment other = (Appointment) obj;
            otherCsn = other.getCsn();
            otherDataKey = other.getDataKey();
            // Calling getOrgInfo on the other object may seed its organization list as a side
            // effect.
            otherOrgId = other.getOrgInfo() != null ? other.getOrgInfo().getOrganizationId() : null;

            // The organization check can only reject a match. It applies only when both IDs are
            // non-blank and differ. For example, "A" against "B" returns false, while "A" against
            // a blank ID moves on to the CSN checks.
            if(_orgInfo != null && _orgInfo.getOrganizationId() != null){
                if(!StringUtils.isNullOrWhiteSpace(_orgInfo.getOrganizationId()) && (!StringUtils.isNullOrWhiteSpace(otherOrgId)) && !_orgInfo.getOrganizationId().equals(otherOrgId))
                {
                    return false;
                }
            }

            // When both CSNs exist they decide alone, so equal CSNs with different data keys still
            // count as equal.
            if (otherCsn != null && _csn != null) {
                return otherCsn.equals(_csn);
            }
            else if (otherDataKey != null && _dataKey != null) {
                // Reached only when at least one CSN is missing.
                return otherDataKey.equals(_dataKey);
            }
            else if (otherDataKey == null && _dataKey == null) {
                // Two visits with no CSN on at least one side and no data key on either are
                // treated as equal.
                return true;
            }
        }
        // Covers a data key present on only one side, and objects that are not Appointments.
        return false;
    }

    /**
     * Returns whether or not this is a telemedicine visit
     * @return true if this is a telemedicine visit
     */
    public boolean isTelemedicine() {
        return _isTelemedicine;
    }

    /**
     * @return The external vendor id attached to this appointment.
     */
    public int getVendorId() {
        return _vendorId;
    }

    /**
     * -1 from the no-arg constructor, 0 after a malformed "vendorid" element, and otherwise the
     * parsed value.
     */
    private int _vendorId;

    public int getFdiId() {
        return _fdiId;
    }

    public int getWaitingRoomFdiId() {
        return _waitingRoomFdiId;
    }

    public int getEarlyStartDuration() {
        return _earlyStartDuration;
    }

    /**
     * @return Whether or not this appointment has an eVisit attached.
     */
    public boolean hasEVisit() {
        return _hasEVisit;
    }

    /**
     * @return The eVisit attached to this appointment if one exists, null otherwise.
     */
    public EVisit getEVisit() {
        return _eVisit;
    }

    /**
     * Sets the time zone of the department for the appointment
     * @param timeZone the time zone ID
     */
    public void setDepartmentTimeZone(String timeZone)
    {
        this._departmentTimeZone = timeZone;
    }

    /**
     * Raw id from the "depttimezone" element, the second choice in getTimeZone.
     */
    private String _departmentTimeZone;
    private int _fdiId;
    private int _waitingRoomFdiId;

    /**
     * get the time zone of the appointments department
     * @return time zone
     */
    public TimeZone getTimeZone()
    {
        // The first source with data wins: the location's id, then the department time zone
        // string, then the Department's TimeZone, then the device default. The result is cached,
        // so data parsed after the first call does not change it. An unknown id yields GMT, as
        // TimeZone.getTimeZone does.
        if (_timeZone == null)
        {
            if (!StringHelper.isNullOrEmpty(_location.getTimeZoneId()))
            {
                _timeZone = TimeZone.getTimeZone(_location.getTimeZoneId());
            }
            else if (!StringHelper.isNullOrEmpty(_departmentTimeZone))
            {
                _timeZone = TimeZone.getTimeZone(_departmentTimeZone);
            }
            else if (getDepartment() != null && getDepartment().getTimeZone() != null)
            {
                _timeZone = getDepartment().getTimeZone();
            }
            else
            {
                _timeZone = TimeZone.getDefault();
            }
        }

        return _timeZone;
    }

    /**
     * Lazily computed cache. It is not parceled, so a rebuilt copy computes it again.
     */
    private TimeZone _timeZone;

    /**
     * @return whether or not this appointment can be video joined
     */
    public boolean isCanJoinVideoVisit()
    {
        return _canJoinVideoVisit;
    }

    private boolean _canJoinVideoVisit;

    /**
     * @return whether or not this appointment is on demand
     */
    public boolean isOnDemand(){
        return _isOnDemand;
    }

    private boolean _isOnDemand;

    /**
     * @return if the appointment cannot be joined, returns the reason why
     */
    public InitVideoResponse.CannotJoinReason getCannotJoinReason()
    {
        return _cannotJoinReason;
    }

    /**
     * @return Whether or not the time of the appointment is to be determined. True if the time is TBD.
     */
    public boolean isTimeTbd()
    {
        // A surgery with a known time of day is not treated as time TBD
        if (_timeTbd && _surgeryTimeOfDay != null && !_surgeryTimeOfDay.isEmpty())
        {
            // For example, a TBD flag with "AM" as the time of day reports a known time.
            return false;
        }
        return _timeTbd;
    }

    private boolean _timeTbd;

    /**
     * Gets whether or not the appointment can be added to the waitlist.
     * @return true if the appointment can be added to the waitlist.
     */
    public boolean isCanAddToWaitList()
    {
        return _canAddToWaitList;
    }

    private boolean _canAddToWaitList;

    /**
     * @return the barcode key
     */
    public String getBarcodeKey()
    {
        return _barcodeKey;
    }

    public void setOnWaitList(boolean onWaitList)
    {
        this._onWaitList = onWaitList;
    }

    /**
     * @return true if the appointment is on the waitlist, false otherwise.
     */
    public boolean isOnWaitList()
    {
        return _onWaitList;
    }

    public void setHasPdfSnapshot(boolean hasPdfSnapshot)
    {
        this._hasPdfSnapshot = hasPdfSnapshot;
    }

    public void setWaitListEntry(WaitListEntry waitListEntry)
    {
        this._waitListEntry = waitListEntry;
    }

    public WaitListEntry getWaitListEntry()
    {
        return _waitListEntry;
    }

    public VisitStatus getVisitStatus()
    {
        // A composite visit combines the statuses of its visible components. None visible gives
        // Unknown. All Completed gives Completed. Otherwise any InProgress gives InProgress, then
        // any NotStarted gives NotStarted, and anything else gives Unknown. Component statuses are
        // computed recursively.
        if (hasComponentAppointments()) {
            List<Appointment> visibleComponentAppointments =
                    ListUtil.filter(getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>() {
                        @Override
                        public boolean apply(Appointment appointment)
                        {
                            return AppointmentFilters.isVisible(appointment);
                        }
                    });
            // The null check covers a filter result of null as well as an empty list.
            if (visibleComponentAppointments == null || visibleComponentAppointments.size() == 0) {
                return VisitStatus.Unknown;
            }
            boolean allComponentAppointmentsCompleted = true;
            boolean atLeastOneInProgress = false;
            boolean atLeastOneNotStarted = false;
            for (Appointment componentAppointment : visibleComponentAppointments) {
                // Any status other than Completed clears the all-completed flag. For example,
                // [Completed, NotNeeded] yields Unknown, and [Completed, NotStarted, InProgress]
                // yields InProgress.
                switch (componentAppointment.getVisitStatus()) {
                    case NotStarted:
                        atLeastOneNotStarted = true;
                        allComponentAppointmentsCompleted = false;
                        break;
                    case InProgress:
                        atLeastOneInProgress = true;
                        allComponentAppointmentsCompleted = false;
                        break;
                    case Completed:
                        break;
                    default:
                        allComponentAppointmentsCompleted = false;
                        break;
                }
            }
            if (allComponentAppointmentsCompleted) {
                return VisitStatus.Completed;
            } else if (atLeastOneInProgress) {
                return VisitStatus.InProgress;
            } else if (atLeastOneNotStarted) {
                return VisitStatus.NotStarted;
            } else {
                return VisitStatus.Unknown;
            }
        }
        // A visit without components reports its own parsed status.
        return _visitStatus;
    }

    private Date _arrivalDateTime;

    private boolean _onWaitList;

    private boolean _hasPdfSnapshot;

    private boolean _canDisplayDuration;

    /**
     * @return The appointment type
     */
    public AppointmentType getAppointmentType()
    {
        return _appointmentType;
    }

    public void setAppointmentType(AppointmentType appointmentType)
    {
        this._appointmentType = appointmentType;
    }

    private AppointmentType _appointmentType = AppointmentType.Unknown;

    private WaitListEntry _waitListEntry;

    /**
     * The primitive flag is boxed, so callers never receive null.
     */
    public Boolean getCanDisplayDuration()
    {
        return _canDisplayDuration;
    }

    public Integer getDurationMinutes()
    {
        return _durationMinutes;
    }

    /**
     * 0 when the duration text is missing or not a number.
     */
    private int _durationMinutes;
    private int _earlyStartDuration;

    public String getEarlyArrivalReason()
    {
        return _earlyArrivalReason;
    }

    private String _earlyArrivalReason;

    public Bitmap getImage()
    {
        // RGB_565 stores pixels without alpha. Turning off dithering and density scaling keeps the
        // decoded image at the encoded pixel size.
        BitmapFactory.Options factOptions = new BitmapFactory.Options();
        factOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        factOptions.inDither = false;
        factOptions.inScaled = false;

        // decodeByteArray returns null for bytes it cannot decode, including the empty array a
        // parcel restores for a missing image.
        Bitmap image = BitmapFactory.decodeByteArray(_imageBytes, 0, _imageBytes.length, factOptions);
        return image;
    }

    private byte[] _imageBytes;

    private String _barcodeKey;

    private boolean _additionalStepsRequired;

    /**
     * Get whether there are additional pre-check-in steps required for eCheckin
     */
    public boolean isAdditionalStepsRequired()
    {
        return _additionalStepsRequired;
    }

    /**
     * Determines if the appointment can be rescheduled.
     */
    public boolean canReschedule()
    {
        return _canReschedule;
    }

    private boolean _canReschedule;

    public void setCanCheckIn(boolean canCheckIn)
    {
        this._canCheckIn = canCheckIn;
    }

    private boolean _canCheckIn;

    /**
     * Get whether the department is virtual
     */
    public boolean isDepartmentVirtual() {
        // getDepartment is called twice, and the first call may fill the department from the
        // provider.
        if (getDepartment() != null) {
            return getDepartment().isVirtual();
        } else {
            return false;
        }
    }

    /**
     * Get the department's latitude and longitude
     */
    public LatLng getLocationLatLng() {
        // Both the provider and the department must be found. Calling getProvider first lets the
        // provider fallback run before the department lookup.
        if (getProvider() != null && getDepartment() != null) {
            return getDepartment().getLatLng();
        }

        // With no department, the coordinates (0,0) are returned.
        return new LatLng(0,0);
    }

    /**
     * Get the department's slot capacity
     */
    public int getSlotCapacity() {
        if (getProvider() != null && getDepartment() != null) {
            return getDepartment().getSlotCapacity();
        }

        // Returns 100 when the provider or the department cannot be found.
        return 100;
    }

    /**
     * DEFAULT until the "arrivalstatus" element supplies a code. It is not parceled, so a rebuilt
     * copy has DEFAULT again.
     */
    private CheckInStatus _checkInStatus = CheckInStatus.DEFAULT;

    public CheckInStatus getCheckInStatus(){ return _checkInStatus; }

    // Returns whether or not this appointment has the OrganizationInfo data
    public boolean isOrgInfoEnabled()
    {
        // Reads _orgInfo, not the first list entry. canCancel and canCancelDirect use it to decide
        // whether their branding settings are also required.
        return _orgInfo != null && _orgInfo.isEnabled();
    }

    /**
     * Get Appointment location.
     * @return AppointmentLocation
     */
    public AppointmentLocation getLocation() {
        return _location;
    }

    /**
     * Non-null by default so parsing and getTimeZone can use it without a null check.
     */
    private AppointmentLocation _location = new AppointmentLocation();

    /**
     * Has the user seen new instructions for this appointment.
     * @return has seen new instructions
     */
    public boolean hasNewInstructions() {
        return _hasNewInstructions;
    }

    /**
     * Set has the user seen new instructions for this appointment.
     */
    public void setHasNewInstructions(boolean hasNewInstructions) {
        _hasNewInstructions = hasNewInstructions;
    }

    private boolean _hasNewInstructions;

    /**
     * Gets whether or not the appointment has been canceled.
     * @return - whether or not the appointment has been canceled.
     */
    public boolean isCanceled()
    {
        return _isCanceled;
    }

    private boolean _isCanceled;

    public void setCanceled(boolean _isCanceled) {
        this._isCanceled = _isCanceled;
    }

    private boolean _isCheckedIn;

    /**
     * A positive parsed count wins. Otherwise the procedures across all cases are summed. The
     * first time the running total equals 1, that first procedure's name is recorded as the
     * primary name. For example, cases with 1 and 2 procedures record the first name and return 3,
     * while a first case with 2 procedures records none.
     */
    public int getProcedureCount() {
        if(_procedureCount > 0) return _procedureCount;
        else if(!getSurgicalCases().isEmpty()) {
            int procedureCount = 0;
            for (SurgicalCase surgicalCase : _surgicalCases) {
                List<SurgicalProcedure> procedures = surgicalCase.getProcedures();
                if (procedures != null) {
                    procedureCount += procedures.size();
                    if (procedureCount == 1 && !procedures.isEmpty()) {
                        // This write is what getVisitTypeDisplay relies on in its single-procedure
                        // branch.
                        _primaryProcedureName = procedures.get(0).getProcedureName();
                    }
                }
            }
            return procedureCount;
        }
        else return 0;
    }

    /**
     * Gets whether or not a patient checked-in for the appointment.
     * @return Boolean.
     */
    public boolean isCheckedIn() {
        return _isCheckedIn;
    }

    /**
     * Set whether or not a patient checked-in for the appointment.
     */
    public void setCheckedIn(boolean isCheckedIn) {
        _isCheckedIn = isCheckedIn;
    }

    private boolean _leftWithoutSeen;

    /**
     * Returns whether or not the patient was left without being seen.
     * @return Boolean
     */
    public boolean isLeftWithoutSeen() {
        return _leftWithoutSeen;
    }

    /**
     * Set whether or not the patient was left without being seen.
     */
    public void setLeftWithoutSeen(boolean isLeftWithoutSeen) {
        _leftWithoutSeen = isLeftWithoutSeen;
    }

    private int _procedureCount;

    private String _primaryProcedureName;

    public List<SurgicalCase> getSurgicalCases() {
        // Replaces a null list, which a parsed "cases" element could leave, so callers can iterate
        // without a check.
        if(_surgicalCases==null) _surgicalCases = new ArrayList<>();
        return _surgicalCases;
    }

    private List<SurgicalCase> _surgicalCases = new ArrayList<>();

    public boolean isAdmission() {
        // These three types return their title from inside the switch in getVisitTypeDisplay.
        return _appointmentType == AppointmentType.UpcomingAdmission ||
                _appointmentType == AppointmentType.UpcomingLD ||
                _appointmentType == AppointmentType.PastAdmission;
    }

    public boolean isUpcomingED() {
        return _appointmentType == AppointmentType.UpcomingED;
    }

    /**
     * A telemedicine visit always uses the device's default zone. Other visits use getTimeZone,
     * whose fallbacks end at the default zone.
     */
    public TimeZone getEffectiveTimeZone() {
        TimeZone timeZone;
        if (isTelemedicine()) {
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = getTimeZone();
            if (timeZone == null) {
                timeZone = TimeZone.getDefault();
            }
        }
        return timeZone;
    }

    /**
     * Numeric codes from the "avstype" element and the parcel.
     */
    public enum AvsType {
        Unknown(0),
        Native(1),
        MobileOptimized(2),
        SinglePDF(3),
        MultiplePDFs(4);


        AvsType(int value) {
            this._value = value;
        }


        /**
         * Linear search over the constants, and a code that matches none gives Unknown.
         */
        public static AvsType valueOf(int value) {
            for(AvsType avsType : values()) {
                if(avsType.getValue() == value) return avsType;
            }
            return Unknown;
        }

        public int getValue() {
            return _value;
        }

        private int _value;
    }

    private boolean _hasEVisit;
    /**
     * The constructor discards its number. The status is parceled by name and parsed from text by
     * getEnum.
     */
    public enum ConfirmStatus
    {
        Unconfirmed(0),
        Confirmed(1),
        CannotBeConfirmed(2);

        ConfirmStatus(int value){}

        public static ConfirmStatus getEnum(String value) {
            // Null, empty and "0" all mean Unconfirmed.
            if (StringHelper.isNullOrEmpty(value) || value.equals("0")) {
                return ConfirmStatus.Unconfirmed;
            }
            else if (value.equals("1")) {
                return ConfirmStatus.Confirmed;
            }
            else if (value.equals("2")) {
                return ConfirmStatus.CannotBeConfirmed;
            }
            else if (value.equals("3")) {
                // "3" is also read as Unconfirmed.
                return ConfirmStatus.Unconfirmed;
            }
            else {
                // Any other text gives null, which writeToParcel writes as an empty string.
                return null;
            }
        }
    }

    /**
     * Codes come from the "visitcategory" element and from the parcel. Unknown makes
     * isUpcomingSurgery fall back to the surgery flag.
     */
    public enum AppointmentType
    {
        Unknown(0),
        UpcomingAppointment(1),
        UpcomingSurgery(2),
        PastAppointment(3),
        PastAdmission(4),
        PastED(5),
        PastSurgery(6),
        UpcomingAdmission(7),
        UpcomingLD(8),
        UpcomingED(9);

        private int _value;

        AppointmentType(int value)
        {
            this._value = value;
        }

        /**
         * A code that matches no constant gives Unknown.
         */
        public static AppointmentType valueOf(int value)
        {
            for (AppointmentType at : AppointmentType.values())
            {
                if (at._value == value)
                    return at;
            }
            return AppointmentType.Unknown;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Gets whether or not this appointment has components.
     * @return boolean - true if the appointment has components.
     */
    public boolean hasComponentAppointments() {
        // True once the "componentappointments" or "detailedcomponentappointments" element
        // supplied at least one entry.
        return _componentAppointments.size() > 0;
    }

    /**
     * Gets whether or not this appointment has multiple components.
     * @return whether or not this appointment has multiple components.
     */
    public boolean hasMultipleComponents() {
        return  getComponentAppointments().size() > 1;
    }

    /**
     * This gets the appropriate department or provider name for this appointment
     * based on the display settings. If this is a composite appointment,
     * then it gets the name for the first component appointment.
     * @return name of the appropriate department or provider.
     */
    public String getProviderDisplayName() {
        // A composite visit uses the first component that has a name, recursively. A leaf prefers
        // the department's display name over the provider's. The result is null when neither has
        // one.
        String providerDisplayName = null;
        if (hasComponentAppointments()) {
            for (Appointment componentAppointment : getComponentAppointments()) {
                // hasDisplayName itself calls getProviderDisplayName, so the chosen component's
                // name is computed twice.
                if (componentAppointment.hasDisplayName()) {
                    providerDisplayName = componentAppointment.getProviderDisplayName();
                    break;
                }
            }
        } else {
            Department department = getDepartment();
            Provider provider = getProvider();
            if (department != null && !StringUtils.isNullOrWhiteSpace(department.getDisplayName())) {
                providerDisplayName = department.getDisplayName();
            } else if (provider != null && !StringUtils.isNullOrWhiteSpace(provider.getDisplayName())) {
                providerDisplayName = provider.getDisplayName();
            }
        }
        return providerDisplayName;
    }

    public boolean hasDisplayName() {
        // Blank and whitespace-only names count as absent.
        String providerDisplayName = getProviderDisplayName();
        return !StringUtils.isNullOrWhiteSpace(providerDisplayName);
    }

    /**
     * An enum to represent the visit status
     */
    public enum VisitStatus
    {
        /**
         * Visit status is unknown
         */
        Unknown(-1),

        /**
         * Checking in is not offered on this appointment
         */
        NotOffered(1),

        /**
         * E-check-in is available for this appointment but has not yet been initialized.
         */
        NotYetAvailable(2),

        /**
         * E-check-in has been initialized but not started.
         */
        NotStarted(3),

        /**
         * The user is in the process of filling out the prerequisite steps.
         */
        InProgress(4),

        /**
         * E-Check-in is completed and has been closed.
         */
        Completed(5),

        /**
         * E-Check-in is not needed for this appointment.
         */
        NotNeeded(6);

        private int value;

        VisitStatus(int value)
        {
            this.value = value;
        }

        /**
         * Any code that matches no constant gives Unknown, including 0, which no constant uses.
         */
        public static VisitStatus valueOf(int status)
        {
            for (VisitStatus visitStatus : VisitStatus.values())
            {
                if (visitStatus.getValue() == status)
                    return visitStatus;
            }
            return VisitStatus.Unknown;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * Codes come from the "arrivalstatus" element.
     */
    public enum CheckInStatus
    {
        DEFAULT(0),
        SIGNEDIN(1),
        CHECKEDIN(2);

        private int _value;

        CheckInStatus(int value)
        {
            this._value = value;
        }

        /**
         * Unmatched codes give DEFAULT.
         */
        public static CheckInStatus valueOf(int value)
        {
            for (CheckInStatus cis : CheckInStatus.values())
            {
                if (cis.getValue() == value)
                {
                    return cis;
                }
            }
            return CheckInStatus.DEFAULT;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * Used by Android to rebuild parceled visits, and by the constructor's readTypedList for
     * nested component appointments.
     */
    public static final Parcelable.Creator<Appointment> CREATOR = new Parcelable.Creator<Appointment>()
    {
        /**
         * CREATOR override method. De-serializes a new Appointment using a parcel
         * @param in parcel to de-serialize
         * @return appointment instance
         */
        public Appointment createFromParcel(Parcel in)
        {
            // Each call reads one whole appointment, including its own nested components.
            return new Appointment(in);
        }

        /**
         * CREATOR override method. Gets a new Appointment array based on the list
         * @param size size to initialize the array with
         * @return new array
         */
        public Appointment[] newArray(int size)
        {
            // Returns an empty array of the requested size.
            return new Appointment[size];
        }
    };
}
