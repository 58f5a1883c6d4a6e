/*
 * Stores the signal strength in shared Preferences state whenever it changes, picking the reading
 * by the cell location type. A CDMA location stores dBm and a GSM location stores the GSM strength
 * value. Any other or null location leaves the stored value unchanged.
 */
package com.mirora;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class SignalStrengthListener extends PhoneStateListener {

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalstrength)
    {
        CellLocation celllocation = Preferences.telephonyManager.getCellLocation();
        if (celllocation instanceof CdmaCellLocation)
        {
            Preferences.signalStrength = signalstrength.getCdmaDbm();
        } else
        if (celllocation instanceof GsmCellLocation)
            Preferences.signalStrength = signalstrength.getGsmSignalStrength();
    }

    private SignalStrengthListener()
    {
    }

    /**
     * The byte argument is unused; this constructor only makes the private no-argument one
     * callable.
     */
    SignalStrengthListener(byte byte0)
    {
        this();
    }
}
