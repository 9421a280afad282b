package webevent;

/**
 * What a page host asks of a web page: step back in its history, or load it again.
 */
public interface WebStateListener {
    /** @return true when the page went back one step */
    boolean handleBackPressed();

    void reloadPage();
}
