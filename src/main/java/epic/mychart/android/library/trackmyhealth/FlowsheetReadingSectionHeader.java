package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateParser;

import java.util.Date;

/**
 * Class used to create Section Headers in the UI.
 */
class FlowsheetReadingSectionHeader extends FlowsheetReading {
    //region Members
    private final Date sectionDate;
    //endregion

    //region Constructors
    public FlowsheetReadingSectionHeader(Date date) {
        // A null date is allowed and produces an empty header text.
        sectionDate = date;
    }
    //endregion

    //region Business Logic Methods

    public String getHeaderText(Context context) {
        if (sectionDate == null) {
            return "";
        }
        else if (DateParser.isSameMonth(sectionDate, new Date())) {
            return context.getString(R.string.wp_flowsheet_row_detail_this_month);
        }

        return DateParser.formatDate(context, sectionDate, DateParser.DateFormatType.MONTH_YEAR);
    }
    //endregion
}
