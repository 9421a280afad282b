/*
 * Holds one tire's pressure, temperature and voltage readings with high/low/normal status codes,
 * and turns pressure and temperature into display text and unit labels for a unit type. Unit type
 * 1 means Bar/°C, 2 means Psi/°F and 3 means Kgf; any other value keeps the stored text and unit.
 */
package com.dalterex.app.core.modules.camera.model;

import java.util.Locale;

public class TiredInfo {

    public static final int NORMAL_STATUS = 0;
    public static final int HIGH_STATUS = 1;
    public static final int LOW_STATUS = 2;

    public boolean isValid = true;
    /**
     * Numeric text; getTiredStr parses it as a float when tireUnit is Kpa, so non-numeric text
     * throws NumberFormatException there.
     */
    public String tiredStr;
    public String tireUnit;
    public int tireStatus = NORMAL_STATUS;

    public float temperature;
    public String tempUnit; // Degree unit;
    public int tempStatus = NORMAL_STATUS;

    public boolean isFront = false;

    public float voltValue;
    public String voltUnit;

    /**
     * Converts only when the stored unit is °C (case-insensitive) and unitType is 2, e.g. 25.0
     * gives "77.0"; every other case formats the raw value to one decimal.
     */
    public String getTempStr(int unitType) {
        String textStr;
        // 摄氏度转华氏度
        if ("°C".equalsIgnoreCase(tempUnit) && unitType == 2) {
            double tf = temperature * 1.8 + 32.0;
            textStr = String.format(Locale.ENGLISH, "%.1f", tf);
        } else {
            textStr = String.format(Locale.ENGLISH, "%.1f", temperature);
        }
        return textStr;
    }

    /**
     * The label for unitType 1 or 2 ignores the stored unit; only other values fall back to
     * tempUnit.
     */
    public String getTempUnit(int unitType) {
        if (unitType == 2) {
            return "°F";
        } else if (unitType == 1) {
            return "°C";
        }
        return tempUnit;
    }

    public String getTireUnit(int unitType) {
        if (unitType == 1) {
            return "Bar";
        } else if (unitType == 2) {
            return "Psi";
        } else if (unitType==3){
            return "Kgf";
        }
        return tireUnit;
    }

    /**
     * Converts only when tireUnit equals Kpa ignoring case; other units return tiredStr unchanged
     * for every unitType.
     */
    public String getTiredStr(int unitType) {
        String textStr;
        if ("Kpa".equalsIgnoreCase(tireUnit)) {
            float num = Float.parseFloat(tiredStr);
            // For 250 kPa this gives Bar "2.50", Psi "36.25" and Kgf "2.55".
            if (unitType == 1) { // kpa to Bar
                textStr = String.format(Locale.ENGLISH, "%.2f", num / 100.0f);
            } else if (unitType == 2) { // kpa to Psi
                textStr = String.format(Locale.ENGLISH, "%.2f", num * 0.145);
            } else if (unitType==3){
                textStr = String.format(Locale.ENGLISH, "%.2f", num / 98.0665f);
            } else {
                textStr = tiredStr;
            }
        } else {
            textStr = tiredStr;
        }
        return textStr;
    }

    /**
     * The match is exact and case-sensitive, so "h" or any unknown text yields NORMAL_STATUS; a
     * null argument throws NullPointerException from the switch.
     */
    public int statusFromStr(String statusStr) {
        switch (statusStr) {
        case "H":
            return HIGH_STATUS;
        case "L":
            return LOW_STATUS;
        default:
            return NORMAL_STATUS;
        }
    }

    public long updateTime;

}
