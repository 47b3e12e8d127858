// Stand-in for the cs statistics SDK (com.cs.statistic, not served by any registry): upload option.
package com.cs.statistic.beans;

public class OptionBean {

    private final int mOption;
    private final boolean mValue;

    public OptionBean(int option, boolean value) {
        mOption = option;
        mValue = value;
    }

    @Override
    public String toString() {
        return mOption + "=" + mValue;
    }
}
