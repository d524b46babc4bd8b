/*
 * Holds the three point lists for one chart load, all indexed by the same shifted gestational
 * week. equals and hashCode compare the lists' contents, so all three lists must be non-null.
 */
package com.ixlato.lib.nchmc.tools.ui.nicu.growth;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class NicuGrowthChartViewData {

    private List<Entry> length;
    private List<Entry> circumference;
    private List<Entry> weight;


    public NicuGrowthChartViewData(List<Entry> length, List<Entry> circumference, List<Entry> weight) {
        this.length = length;
        this.circumference = circumference;
        this.weight = weight;
    }

    public List<Entry> getLength() {
        return length;
    }

    public List<Entry> getCircumference() {
        return circumference;
    }

    public List<Entry> getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NicuGrowthChartViewData)) return false;

        NicuGrowthChartViewData that = (NicuGrowthChartViewData) o;

        if (!length.equals(that.length)) return false;
        if (!circumference.equals(that.circumference)) return false;
        return weight.equals(that.weight);
    }

    @Override
    public int hashCode() {
        int result = length.hashCode();
        // The usual multiply-by-31 step combines the three list hashes in order.
        result = 31 * result + circumference.hashCode();
        result = 31 * result + weight.hashCode();
        return result;
    }
}
