package webevent;

/**
 * Page events of a web view: title, start and end of a page load, and a failed main-frame load.
 */
public interface WebEventListener {
    void onTitleChanged(String title);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onLoadError();
}
