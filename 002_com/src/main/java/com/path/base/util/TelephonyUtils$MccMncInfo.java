package com.path.base.util;

import com.path.common.util.ObjectUtil;

class TelephonyUtils$MccMncInfo {
    public String mcc = "";
    public String mnc = "";
    public String mccMnc = "";
    public String[] mccMncPair = new String[]{"", ""};

    public TelephonyUtils$MccMncInfo() {
    }

    /**
     * The first three characters are the MCC and the rest the MNC, so "26201" gives "262" and
     * "01". Null or shorter input leaves every field empty.
     */
    public TelephonyUtils$MccMncInfo(String mccMnc) {
        if (mccMnc != null && mccMnc.length() >= 3) {
            this.mcc = mccMnc.substring(0, 3);
            this.mnc = mccMnc.substring(3);
            this.mccMnc = mccMnc;
            this.mccMncPair[0] = this.mcc;
            this.mccMncPair[1] = this.mnc;
        }
    }

    public TelephonyUtils$MccMncInfo(String mcc, String mnc) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.mccMnc = mcc + mnc;
        this.mccMncPair = new String[]{mcc, mnc};
    }

    /**
     * Empty if either part is missing. A three-character code such as "262" yields no MNC and so
     * counts as empty.
     */
    public boolean isEmpty() {
        return ObjectUtil.isEmpty(this.mcc) || ObjectUtil.isEmpty(this.mnc);
    }

    public void clear() {
        this.mcc = "";
        this.mnc = "";
        this.mccMnc = "";
        this.mccMncPair = new String[]{"", ""};
    }
}
