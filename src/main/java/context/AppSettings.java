package context;

/** Feature switches of the build that concern cameras. */
public final class AppSettings {
    public final Features features = new Features();

    public static final class Features {
        /** Parking videos get their own album tab. */
        public boolean parkAlbum = true;
        /** The phone's GPS fills in for cameras without GPS. */
        public boolean gpsAssistant = false;

        public boolean supportsParkAlbum() {
            return parkAlbum;
        }

        public boolean supportsGpsAssistant() {
            return gpsAssistant;
        }
    }
}
