/*
 * Integer parameter holding a status value, with a map from bit numbers to descriptions. The
 * static factories create instances whose converters come from IntVC.ushort() or IntVC.ubyte().
 */
package com.peldevan.model.config.params;

import com.peldevan.binary.BinaryUtil;
import com.peldevan.model.valueConverters.impl.IntVC;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatusParam extends IntegerParam {

    protected LinkedHashMap<Integer, String> bits = new LinkedHashMap<>();



    public static StatusParam statusWord() {
        StatusParam p = new StatusParam();
        p.setValueConverter(IntVC.ushort());
        return p;
    }

    public static StatusParam statusByte() {
        StatusParam p = new StatusParam();
        p.setValueConverter(IntVC.ubyte());
        return p;
    }

    public boolean getBitValue(int bitNumber) {
        // Returns the inverse of the bit that BinaryUtil reports for value().
        return !BinaryUtil.getBitValue(value(), bitNumber);
    }

    /**
     * @return true when the status value is zero
     */
    public boolean getStatusValue() {
        return value() == 0;
    }

    public String getDescription(int bitNumber) {
        if (bits.containsKey(bitNumber)) {
            return bits.get(bitNumber);
        } else {
            return "Not defined";
        }
    }

    /**
     * Returns the field itself, so callers fill descriptions through it; unmapped bits read as
     * "Not defined".
     */
    public Map<Integer, String> getBits() {
        return bits;
    }

}
