/*
 * Mutable holder for CarrierInfo's cached SIM code, network code and hashed identifier; every
 * field starts empty.
 */
package com.path.base.util;

class CarrierState {
    public OperatorCode network = new OperatorCode();
    public OperatorCode sim = new OperatorCode();
    public String hashedId = "";
}
