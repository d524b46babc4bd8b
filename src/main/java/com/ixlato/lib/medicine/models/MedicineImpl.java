/*
 * Holds one medicine's record: identity, names, appearance, notes, refill settings and dosage
 * reminders. Gson maps its fields through the Keys names, and Android moves it through Parcel.
 * Instances come from the two newInstance factories, copy, the Builder or CREATOR, because the
 * no-argument constructor is private. Color and shape are stored as strings, and getPill turns
 * them into a cached DisplayPill only when both pass validation; setPill writes them back. The
 * refill start time is kept as a seconds string, and the millisecond accessors convert it by a
 * factor of 1000.
 */
package com.ixlato.lib.medicine.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.MmUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MedicineImpl
  implements IMedicine {
  /**
   * Shared instance with every field null and refill switched off.
   */
  public static final MedicineImpl DEFAULT = new MedicineImpl();

  @Expose
  @SerializedName(Keys.ID)
  private String id;

  @Expose
  @SerializedName(Keys.DRUG_LOOKUP_ID)
  private String drugLookupId;

  @Expose
  @SerializedName(Keys.NAME)
  private String name;

  @Expose
  @SerializedName(Keys.PURPOSE)
  private String purpose;

  @Expose
  @SerializedName(Keys.IMAGE)
  private String image;

  @Expose
  @SerializedName(Keys.SHAPE)
  private String shape;

  @Expose
  @SerializedName(Keys.COLOR)
  private String color;

  @Expose
  @SerializedName(Keys.NOTES)
  private String notes;

  /**
   * Refill start as a decimal count of seconds in string form; empty or unparsable text reads back
   * as 0.
   */
  @Expose
  @SerializedName(Keys.REFILL_START)
  private String refillStart;

  /**
   * Refill interval text, returned by getRefillInterval unchanged; the Builder fills it from an
   * int.
   */
  @Expose
  @SerializedName(Keys.REFILL_DAYS)
  private String refillDays;

  @Expose
  @SerializedName(Keys.REFILL_ACTIVE)
  private boolean refillActive;

  @Expose
  @SerializedName(Keys.DOSAGES)
  private List<DosageItemImpl> medicationRemindersImpl;

  private File imageFile;

  /**
   * Cache for getPill; setPill also keeps color and shape in step with it.
   */
  private IPill pill;

  /**
   * Starts a record from a looked-up drug, so isManual is false whenever the drug id is non-empty;
   * drug must not be null.
   */
  public static MedicineImpl newInstance(IDrug drug) {
    MedicineImpl medicine = new MedicineImpl();
    medicine.name = drug.getName();
    medicine.drugLookupId = drug.getDrugId();
    return medicine;
  }

  /**
   * Starts a manual record with only a name; drugLookupId stays null, so isManual is true.
   */
  public static MedicineImpl newInstance(String medicine) {
    MedicineImpl medicineImpl = new MedicineImpl();
    medicineImpl.name = medicine;
    return medicineImpl;
  }

  /**
   * The argument must be a MedicineImpl, or the cast throws ClassCastException. Persisted fields
   * are copied but imageFile and pill are not, so the copy rebuilds its pill from color and shape
   * on demand.
   */
  public static MedicineImpl copy(IMedicine medicine) {
    MedicineImpl medicineImpl = new MedicineImpl();
    MedicineImpl other = (MedicineImpl) medicine;
    medicineImpl.id = other.id;
    medicineImpl.drugLookupId = other.drugLookupId;
    medicineImpl.name = other.name;
    medicineImpl.purpose = other.purpose;
    medicineImpl.image = other.image;
    medicineImpl.shape = other.shape;
    medicineImpl.color = other.color;
    medicineImpl.notes = other.notes;

    medicineImpl.refillStart = other.refillStart;
    medicineImpl.refillDays = other.refillDays;
    medicineImpl.refillActive = other.refillActive;

    // The list object itself is shared between the two records, so edits made directly to it show
    // in both.
    medicineImpl.medicationRemindersImpl = other.medicationRemindersImpl;

    return medicineImpl;
  }

  private MedicineImpl() {
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getDrugId() {
    return drugLookupId;
  }

  @Override
  public String getPurpose() {
    return purpose;
  }

  @Override
  public boolean isManual() {
    // Manual means there is no drug id: null and "" both count as manual.
    return TextUtils.isEmpty(drugLookupId);
  }

  @Override
  public boolean isAdded() {
    // A record counts as added once it has an id, as judged by DhUtils.isEmpty.
    return !DhUtils.isEmpty(id);
  }

  @Override
  public String getNotes() {
    return notes;
  }

  @Override
  public String getImage() {
    return image;
  }

  @Override
  public File getImageFile() {
    return imageFile;
  }

  @Override
  public void setImage(String image) {
    this.image = image;
  }

  @Override
  public void setImageFile(File imageFile) {
    this.imageFile = imageFile;
  }

  private boolean isColorValid() {
    // Accepts any seven-character string containing '#'. For example, "#C8C8C8" passes, while
    // "#FFF" (length 4) and null fail; the other characters are not checked.
    return !TextUtils.isEmpty(color) && color.contains("#") && color.length() == 7;
  }

  private boolean isShapeValid() {
    // The shape must equal one of the ShapeType strings exactly, case included, so "Circle" fails.
    return !TextUtils.isEmpty(shape) &&
      (TextUtils.equals(shape, ShapeType.CIRCLE) ||
        TextUtils.equals(shape, ShapeType.HEX) ||
        TextUtils.equals(shape, ShapeType.OVAL) ||
        TextUtils.equals(shape, ShapeType.PILL) ||
        TextUtils.equals(shape, ShapeType.SQUARE) ||
        TextUtils.equals(shape, ShapeType.HEX) ||
        TextUtils.equals(shape, ShapeType.INJECT) ||
        TextUtils.equals(shape, ShapeType.LIQUID));
  }

  @Override
  public IPill getPill() {
    // The pill is built lazily and cached, so once it is non-null later calls return the same
    // object. If color or shape fails validation, null is returned and the next call tries again.
    if (pill == null && isColorValid() && isShapeValid()) {
      pill = new DisplayPill(color, shape);
    }
    return pill;
  }

  @Override
  public void setPill(IPill pill) {
    this.pill = pill;

    if (pill != null) {
      // The int color is turned into a string by MmUtils.colorIntToHex, so it is stored in the
      // same string field the JSON uses.
      this.color = MmUtils.colorIntToHex(pill.getColor());
      this.shape = pill.getShapeType();
    }
    else {
      // Clearing the pill also clears color and shape, so getPill keeps returning null until
      // setPill is given a pill again.
      this.color = null;
      this.shape = null;
    }
  }

  @Override
  public void setPurpose(String purpose) {
    this.purpose = purpose;
  }

  @Override
  public void setNotes(String notes) {
    this.notes = notes;
  }

  @Override
  public boolean hasImage() {
    // A local file wins; otherwise any non-empty image string counts.
    if (imageFile != null) {
      return true;
    }

    if (image != null && image.length() > 0) {
      return true;
    }

    return false;
  }

  @Override
  public long getRefillStartTimeSec() {
    long refillStartLong = 0;

    // Null or empty text yields 0 without logging; only malformed text such as "12a" is logged.
    if (!TextUtils.isEmpty(refillStart)) {
      try {
        refillStartLong = Long.parseLong(refillStart);
      }
      catch (NumberFormatException e) {
        Timber.e(e, "ERROR parsing refillStart: " + refillStart);
      }
    }

    return refillStartLong;
  }

  @Override
  public long getRefillStartTimeMillis() {
    // For example, a stored "1500" gives 1,500,000 ms, and an unset value gives 0.
    return getRefillStartTimeSec() * 1000L;
  }

  @Override
  public void setRefillStartTimeMillis(long timeMillis) {
    // Integer division drops the sub-second part: 1,999 ms stores "1", which reads back as 1,000
    // ms.
    setRefillStartTimeSec(timeMillis / 1000L);
  }

  @Override
  public void setRefillStartTimeSec(long timeSec) {
    this.refillStart = String.valueOf(timeSec);
  }

  @Override
  public String getRefillInterval() {
    return refillDays;
  }

  @Override
  public void setRefillInterval(String refillInterval) {
    this.refillDays = refillInterval;
  }

  @Override
  public boolean isRefillOn() {
    return refillActive;
  }

  @Override
  public void setRefillReminder(boolean isOn) {
    this.refillActive = isOn;
  }

  @Override
  public List<IDosageItem> getDosages() {
    // Returns a fresh list on each call, so callers can add or remove entries without touching the
    // stored list; the elements themselves are shared. null stays null.
    return medicationRemindersImpl == null ? null : new ArrayList<IDosageItem>(medicationRemindersImpl);
  }

  @Override
  public void setDosages(List<IDosageItem> dosages) {
    // null clears the dosages rather than leaving an empty list.
    if (dosages == null) {
      this.medicationRemindersImpl = null;
    }
    else {
      this.medicationRemindersImpl = new ArrayList<>(dosages.size());
      for (int i = 0, size = dosages.size(); i < size; i++) {
        // Every element must be a DosageItemImpl, or the cast throws ClassCastException. The
        // stored list is new, so later changes to the argument list do not carry over.
        medicationRemindersImpl.add(((DosageItemImpl) dosages.get(i)));
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in MedicineImpl(Parcel) field for field;
    // reordering either side misreads every later value.
    dest.writeString(this.id);
    dest.writeString(this.drugLookupId);
    dest.writeString(this.name);
    dest.writeString(this.purpose);
    dest.writeString(this.image);
    dest.writeString(this.shape);
    dest.writeString(this.color);
    dest.writeString(this.notes);
    dest.writeString(this.refillStart);
    dest.writeString(this.refillDays);
    // The boolean travels as one byte: 1 for true, 0 for false.
    dest.writeByte(this.refillActive ? (byte) 1 : (byte) 0);
    dest.writeTypedList(this.medicationRemindersImpl);
    dest.writeSerializable(this.imageFile);
    dest.writeParcelable(this.pill, flags);
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them.
   */
  protected MedicineImpl(Parcel in) {
    this.id = in.readString();
    this.drugLookupId = in.readString();
    this.name = in.readString();
    this.purpose = in.readString();
    this.image = in.readString();
    this.shape = in.readString();
    this.color = in.readString();
    this.notes = in.readString();
    this.refillStart = in.readString();
    this.refillDays = in.readString();
    this.refillActive = in.readByte() != 0;
    this.medicationRemindersImpl = in.createTypedArrayList(DosageItemImpl.CREATOR);
    this.imageFile = (File) in.readSerializable();
    this.pill = in.readParcelable(IPill.class.getClassLoader());
  }

  /**
   * Builder values are applied as given. refillDays becomes its decimal text, so 30 gives "30" and
   * an unset 0 gives "0". refillStart is taken as milliseconds and stored as seconds, so
   * 86,400,000 becomes "86400". pill stays null, so getPill derives it from color and shape on its
   * first call.
   */
  private MedicineImpl(Builder builder) {
    setImageFile(builder.imageFile);
    this.medicationRemindersImpl = builder.medicationRemindersImpl;
    setRefillReminder(builder.refillActive);
    this.refillDays = String.valueOf(builder.refillDays);
    setRefillStartTimeMillis(builder.refillStart);
    setNotes(builder.notes);
    this.color = builder.color;
    this.shape = builder.shape;
    setImage(builder.image);
    setPurpose(builder.purpose);
    setName(builder.name);
    this.drugLookupId = builder.drugLookupId;
    this.id = builder.id;
  }

  @Override
  public String toString() {
    return "MedicineImpl{" +
      "id='" + id + '\'' +
      ", drugLookupId='" + drugLookupId + '\'' +
      ", name='" + name + '\'' +
      ", purpose='" + purpose + '\'' +
      ", image='" + image + '\'' +
      ", shape='" + shape + '\'' +
      ", color='" + color + '\'' +
      ", notes='" + notes + '\'' +
      ", refillStart='" + refillStart + '\'' +
      ", refillDays='" + refillDays + '\'' +
      ", refillActive=" + refillActive +
      ", medicationRemindersImpl=" + medicationRemindersImpl +
      ", imageFile=" + imageFile +
      ", pill=" + pill +
      '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MedicineImpl)) return false;

    MedicineImpl that = (MedicineImpl) o;

    if (refillActive != that.refillActive) return false;
    if (id != null ? !id.equals(that.id) : that.id != null)
      return false;
    if (drugLookupId != null ? !drugLookupId.equals(that.drugLookupId) : that.drugLookupId != null)
      return false;
    if (name != null ? !name.equals(that.name) : that.name != null)
      return false;
    if (purpose != null ? !purpose.equals(that.purpose) : that.purpose != null)
      return false;
    if (image != null ? !image.equals(that.image) : that.image != null)
      return false;
    if (shape != null ? !shape.equals(that.shape) : that.shape != null)
      return false;
    if (color != null ? !color.equals(that.color) : that.color != null)
      return false;
    if (notes != null ? !notes.equals(that.notes) : that.notes != null)
      return false;
    if (refillStart != null ? !refillStart.equals(that.refillStart) : that.refillStart != null)
      return false;
    if (refillDays != null ? !refillDays.equals(that.refillDays) : that.refillDays != null)
      return false;
    if (medicationRemindersImpl != null ? !medicationRemindersImpl.equals(that.medicationRemindersImpl) : that.medicationRemindersImpl != null)
      return false;
    return imageFile != null ? imageFile.equals(that.imageFile) : that.imageFile == null;

  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (drugLookupId != null ? drugLookupId.hashCode() : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (purpose != null ? purpose.hashCode() : 0);
    result = 31 * result + (image != null ? image.hashCode() : 0);
    result = 31 * result + (shape != null ? shape.hashCode() : 0);
    result = 31 * result + (color != null ? color.hashCode() : 0);
    result = 31 * result + (notes != null ? notes.hashCode() : 0);
    result = 31 * result + (refillStart != null ? refillStart.hashCode() : 0);
    result = 31 * result + (refillDays != null ? refillDays.hashCode() : 0);
    result = 31 * result + (refillActive ? 1 : 0);
    result = 31 * result + (medicationRemindersImpl != null ? medicationRemindersImpl.hashCode() : 0);
    result = 31 * result + (imageFile != null ? imageFile.hashCode() : 0);
    return result;
  }

  public interface Keys {
    String ID = "id";

    String DRUG_LOOKUP_ID = "drug_lookup_id";

    String NAME = "name";

    String PURPOSE = "purpose";

    String IMAGE = "image";

    String SHAPE = "shape";

    String COLOR = "color";

    String NOTES = "notes";

    String REFILL_START = "refill_start";

    String REFILL_DAYS = "refill_days";

    String REFILL_ACTIVE = "refill_active";

    String DOSAGES = "dosages";
  }

  /**
   * Android uses this to rebuild records from a Parcel and to size arrays of them.
   */
  public static final Parcelable.Creator<MedicineImpl> CREATOR = new Parcelable.Creator<MedicineImpl>() {
    @Override
    public MedicineImpl createFromParcel(Parcel source) {
      return new MedicineImpl(source);
    }

    @Override
    public MedicineImpl[] newArray(int size) {
      return new MedicineImpl[size];
    }
  };

  public static final class Builder {
    /**
     * Hex color strings in the seven-character '#' form that isColorValid accepts.
     */
    public static final String DEFAULT = "#C8C8C8";
    public static final String WHITE = "#FFFFFF";
    public static final String PALE_YELLOW = "#E1D96E";
    public static final String PALE_ORANGE = "#E1AF5C";
    public static final String PALE_RED = "#F37C8B";
    public static final String PALE_BLUE = "#7FAEE4";

    @Retention(RetentionPolicy.SOURCE)
    @interface PillColor {
    }

    private String id;

    private String name;

    private String drugLookupId;

    private String purpose;

    private String image;

    private String shape;

    private String color;

    private String notes;

    private File imageFile;

    private List<DosageItemImpl> medicationRemindersImpl;

    private boolean refillActive;

    /**
     * Held as a number here and turned into text by build.
     */
    private int refillDays;

    /**
     * Taken as milliseconds; build divides it by 1000.
     */
    private long refillStart;

    public Builder() {

    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder drugLookupId(String drugLookupId) {
      this.drugLookupId = drugLookupId;
      return this;
    }

    public Builder purpose(String purpose) {
      this.purpose = purpose;
      return this;
    }

    public Builder image(String image) {
      this.image = image;
      return this;
    }

    public Builder shape(String shape) {
      this.shape = shape;
      return this;
    }

    public Builder color(String color) {
      this.color = color;
      return this;
    }

    public Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    public Builder imageFile(File imageFile) {
      this.imageFile = imageFile;
      return this;
    }

    public Builder medicationRemindersImpl(List<DosageItemImpl> medicationRemindersImpl) {
      this.medicationRemindersImpl = medicationRemindersImpl;
      return this;
    }

    public Builder addReminder(DosageItemImpl reminder) {
      // The list is created on first use. If one was passed to medicationRemindersImpl, reminders
      // are added to that same caller-owned list.
      if (this.medicationRemindersImpl == null) {
        this.medicationRemindersImpl = new ArrayList<>();
      }

      this.medicationRemindersImpl.add(reminder);
      return this;
    }

    public Builder refillActive(boolean refillActive) {
      this.refillActive = refillActive;
      return this;
    }

    public Builder refillDays(int refillDays) {
      this.refillDays = refillDays;
      return this;
    }

    public Builder refillStart(long refillStart) {
      this.refillStart = refillStart;
      return this;
    }

    /**
     * Each call makes a new record from the current builder values; the dosage list is handed
     * over, not duplicated.
     */
    public MedicineImpl build() {
      return new MedicineImpl(this);
    }
  }
}
