/*
 * Integer codes for PayResult.code, from 0 to 4, plus one payment method type; the private
 * constructor keeps the holder from being instantiated.
 */
package com.dornero.pub.constants;

public final class IxlavikConst {

    public static final int Pay_Succeed = 0;
    public static final int Pay_Failed = 1;
    public static final int Pay_Cancel = 2;
    public static final int Network_Error = 3;
    /**
     * The channel asks for a carrier (SMS) payment instead.
     */
    public static final int Pay_OnCall_CarrierPay = 4;

    public static final int Pay_Method_Type_Third_Party = 2;

    private IxlavikConst() {
    }
}
