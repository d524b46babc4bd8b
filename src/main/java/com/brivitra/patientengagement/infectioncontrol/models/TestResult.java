/*
 * Gson-bound record of one supporting test result in the COVID status response. Only the ordering
 * provider name and the result date can be read, and the date is parsed from its server-format
 * string on each call.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TestResult {
    @SerializedName("Id")
    private String resultId;

    @SerializedName("Name")
    private String testName;

    @SerializedName("ResultDate")
    private String resultDate;

    @SerializedName("OrderingProviderId")
    private String orderingProviderId;

    @SerializedName("OrderingProviderName")
    private String orderingProviderName;

    public String getOrderingProviderName() {
        return orderingProviderName;
    }

    public Date getResultDate() {
        return DateUtil.getDateFromServerDateFormat(resultDate);
    }
}
