package plate;

/** Licence-plate detection switches, set by OemUtils.initPlateDetFlags/updateCarPlateConfig. */
public final class PlateDetFlags {
    public static boolean isSupportPlateDet;
    public static boolean isSupportPlateImgDet;
    public static boolean isOnlySupportShowCarPlate;

    private PlateDetFlags() {
    }
}
