/*
 * Loads the user's settings from SettingsStore once, in the constructor, into the config field;
 * code changes config in memory and persists it by calling configDao.save(config), which writes
 * every field under the same keys load reads. appInfo and timeFormat are static, shared by all
 * ConfigMgr instances.
 */
package com.dalterex.app.core.modules.base.service;

import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.modules.base.model.AppInfo;

/**
 * The user's app settings (units, decoding, downloads) and the app facts (AppInfo). The config is
 * read from SettingsStore when created and written back by configDao.save.
 */
public class ConfigMgr {
    public static AppInfo appInfo = new AppInfo();
    public static TimeFormat timeFormat = new TimeFormat();

    /**
     * Edits here live only in memory until configDao.save(config) runs; a new ConfigMgr reloads
     * from SettingsStore and would not see unsaved edits.
     */
    public Config config;
    public ConfigDao configDao = new ConfigDao();

    public ConfigMgr() {
        config = configDao.load();
    }

    /** Date patterns used to show times. */
    public static class TimeFormat {
        public String full = "yyyy-MM-dd HH:mm:ss";
        public String fullLessSecond = "yyyy-MM-dd HH:mm";
        public String date = "yyyy-MM-dd";
    }

    /**
     * speedUnit is the label shown ("km/h", "mph"); tireUnit 1 Bar, 2 Psi, 3 Kgf; tempUnit 1 °C,
     * 2 °F; autoDownImg 2 = download photos to the phone automatically.
     */
    public static class Config {
        public String speedUnit = "km/h";
        public int tireUnit = 1;
        public int tempUnit = 1;
        public boolean isHwDecoder;
        public int autoDownImg;
        public boolean isCloseGpsAssistant;

        public String getSpeedUnit() {
            return speedUnit;
        }

        public void setSpeedUnit(String speedUnit) {
            this.speedUnit = speedUnit;
        }

        public int getTireUnit() {
            return tireUnit;
        }

        public int getTempUnit() {
            return tempUnit;
        }

        public boolean getIsHwDecoder() {
            return isHwDecoder;
        }

        public int getAutoDownImg() {
            return autoDownImg;
        }

        public boolean getIsCloseGpsAssistant() {
            return isCloseGpsAssistant;
        }
    }

    public static class ConfigDao {
        private static final String PREFIX = "app_config_";

        /**
         * Starts from a fresh Config so each field's default is passed to SettingsStore.get as the
         * fallback: with nothing stored, tireUnit comes back 1 and autoDownImg 0. Each cast
         * assumes the stored value has the default's type, for example an Integer under
         * app_config_tireUnit.
         */
        public Config load() {
            Config c = new Config();
            c.speedUnit = (String) SettingsStore.get(PREFIX + "speedUnit", c.speedUnit);
            c.tireUnit = (Integer) SettingsStore.get(PREFIX + "tireUnit", c.tireUnit);
            c.tempUnit = (Integer) SettingsStore.get(PREFIX + "tempUnit", c.tempUnit);
            c.isHwDecoder = (Boolean) SettingsStore.get(PREFIX + "isHwDecoder", c.isHwDecoder);
            c.autoDownImg = (Integer) SettingsStore.get(PREFIX + "autoDownImg", c.autoDownImg);
            c.isCloseGpsAssistant = (Boolean) SettingsStore.get(PREFIX + "isCloseGpsAssistant", c.isCloseGpsAssistant);
            return c;
        }

        /**
         * Writes all six fields every time, each under PREFIX plus the field name, the keys load
         * reads; a field added to Config needs a line in both methods or it is lost on restart.
         */
        public void save(Config c) {
            SettingsStore.put(PREFIX + "speedUnit", c.speedUnit);
            SettingsStore.put(PREFIX + "tireUnit", c.tireUnit);
            SettingsStore.put(PREFIX + "tempUnit", c.tempUnit);
            SettingsStore.put(PREFIX + "isHwDecoder", c.isHwDecoder);
            SettingsStore.put(PREFIX + "autoDownImg", c.autoDownImg);
            SettingsStore.put(PREFIX + "isCloseGpsAssistant", c.isCloseGpsAssistant);
        }
    }
}
