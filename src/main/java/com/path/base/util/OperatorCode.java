/*
 * Splits an operator string into its first three characters (mcc) and the remainder (mnc), keeping
 * the full string and both halves in parts.
 */
package com.path.base.util;

import com.path.common.util.ObjectUtil;

class OperatorCode {

    public String mcc = "";
    public String mnc = "";
    public String full = "";
    public String[] parts = new String[]{"", ""};

    public OperatorCode() {
    }

    public OperatorCode(String operator) {
        // "310260" gives mcc "310" and mnc "260". Null or shorter input leaves every field empty,
        // and a three-character input leaves mnc empty, so isInvalid returns true.
        if (operator != null && operator.length() >= 3) {
            this.mcc = operator.substring(0, 3);
            this.mnc = operator.substring(3);
            full = operator;
            parts[0] = mcc;
            parts[1] = mnc;
        }
    }

    public boolean isInvalid() {
        return (ObjectUtil.isEmpty(mcc) || ObjectUtil.isEmpty(mnc));
    }

     public void clear() {
        mcc = "";
        mnc = "";
        full = "";
        parts = new String[]{"", ""};
    }
}
