/*
 * Builds a plain-text export of a medication list. getSubject formats a localized title with the
 * given name, and getBody starts with that same subject, then appends one block per medicine with
 * its purpose, its name and one line per dosage.
 */
package com.ixlato.lib.medicine.ui;

import android.content.Context;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medicine.R;
import com.ixlato.lib.medicine.models.IDosageItem;
import com.ixlato.lib.medicine.models.IMedicine;

import java.util.List;

public class MmMedicineExporter {
    private Context           context;
    private List<IMedicine>   medicines;
    private final String      name;

    public MmMedicineExporter(Context context,
                              List<IMedicine> medicines,
                              String name) {

        // Only the application context is kept, so the exporter holds no reference to the screen
        // it was built from; it is used for string resources and day-of-week formatting.
        this.context = context.getApplicationContext();
        this.medicines = medicines;
        this.name = name;
    }

    public String getSubject(){
        return context.getString(R.string.mm_export_med_list,name);
    }

    public String getBody() {

        StringBuilder strBuilder = new StringBuilder(getSubject());
        int size = medicines.size();
        for (int x = 0; x < size; x++) {
            IMedicine medicine = medicines.get(x);
            // Each medicine block is preceded by a blank line, even when its purpose and name are
            // both empty.
            strBuilder.append("\n\n");

            String type = medicine.getPurpose();
            String ingredients = medicine.getName();
            boolean hasData = false;

            if (!DhUtils.isEmpty(type)) {
                strBuilder.append(type);
                hasData = true;
            }

            // The name goes on its own line below the purpose; without a purpose it directly
            // follows the blank line.
            if (!DhUtils.isEmpty(ingredients)) {
                if (hasData) {
                    strBuilder.append("\n");
                }
                strBuilder.append(ingredients);
            }

            List<IDosageItem> dosageItemList = medicine.getDosages();
            if (dosageItemList != null) {
                int dosageCount = dosageItemList.size();
                for (int y = 0; y < dosageCount; y++) {
                    IDosageItem item = dosageItemList.get(y);
                    // Every dosage starts a new line, so a dosage with no title, amount or
                    // schedule still yields an empty line.
                    strBuilder.append("\n");
                    String title = item.getTitle();
                    String amount = item.getDosageAmount();
                    String units = item.getDosageUnit();
                    boolean dosage = false;
                    if (!DhUtils.isEmpty(title)) {
                        strBuilder.append(title);
                        dosage = true;
                    }
                    boolean hasAmount = false;
                    // Amount and unit are written only together, and either one being empty drops
                    // both. Example: title "Morning", amount "1", unit "tablet" gives "Morning 1
                    // tablet".
                    if (!DhUtils.isEmpty(amount) && !DhUtils.isEmpty(units)) {
                        if (dosage) {
                            strBuilder.append(" ");
                        }
                        hasAmount = true;
                        strBuilder.append(amount)
                                  .append(" ")
                                  .append(units);
                    }

                    String daysOfWeek = item.getDisplayDaysOfWeek(context);
                    String time = item.getDisplayTime();

                    // The schedule is also all-or-nothing, and " - " is added only if a title or
                    // amount precedes it. Example: "Morning 1 tablet - Mon, Wed 8:00"; with no
                    // title or amount the line is just "Mon, Wed 8:00".
                    if (!DhUtils.isEmpty(daysOfWeek) && !DhUtils.isEmpty(time)) {
                        if (hasAmount || dosage) {
                            strBuilder.append(" - ");
                        }
                        strBuilder.append(daysOfWeek)
                                  .append(" ")
                                  .append(time);
                    }

                }
            }
        }

        return strBuilder.toString();
    }
}
