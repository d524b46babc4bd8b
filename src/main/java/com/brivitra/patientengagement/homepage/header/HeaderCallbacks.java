/*
 * Callbacks the header sends upward: switch the viewed person or reset the selection, plus
 * FeedDataSource's.
 */
package com.brivitra.patientengagement.homepage.header;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.FeedDataSource;

public interface HeaderCallbacks extends FeedDataSource {
    void switchPerson(IPEPerson person);
    void resetSelection();
}
