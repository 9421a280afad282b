package report;

/** The report-clip settings (saved as JSON under "reportFileInfo_tagstring"): clip length bounds in ms. */
public class ReportInfo {
    public int minDuration = 6000;
    public int maxDuration = 60000;
    public int tag;
    public int category;
}
