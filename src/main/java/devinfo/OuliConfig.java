package devinfo;

/** The code an OULI camera reports about itself (first digit 0 = no snapshot); empty until read. */
public final class OuliConfig {
    public static String ouliCode = "";

    private OuliConfig() {
    }
}
