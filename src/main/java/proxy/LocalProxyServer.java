package proxy;

import app.proxy.HttpProxyServer;
import app.proxy.ProxyCacheFile;

import com.dalterex.app.core.modules.base.service.StorageMgr;

/**
 * The player's handle on the app's loopback caching proxy (app.proxy.HttpProxyServer) for one
 * remote URL: the player asks http://127.0.0.1:getPort()/url and gets the file from the cache,
 * fetched from the URL as far as it is not cached yet.
 */
public class LocalProxyServer {
    private static final int MAX_FILES = 5;

    private final String url;
    private final String cacheDir;
    private ProxyCacheFile cacheFile;

    /** cacheDir null: the app's cache folder. */
    public LocalProxyServer(String url, String cacheDir) {
        this.url = url;
        this.cacheDir = cacheDir != null ? cacheDir : StorageMgr.TEMP_CACHE_FILE_PATH + "proxy/";
    }

    /** keepCache false empties the cache folder when the proxy starts. */
    public void start(boolean keepCache) {
        HttpProxyServer.start2(cacheDir, MAX_FILES, keepCache ? 1 : 0);
        cacheFile = HttpProxyServer.getCachedFile(url);
    }

    public int getPort() {
        return HttpProxyServer.getServerSocket() != null ? HttpProxyServer.getServerSocket().getLocalPort() : -1;
    }

    /** Lets go of this URL; the proxy keeps running and keeps what it cached. */
    public void stop() {
        if (cacheFile != null) {
            cacheFile.setActive(false);
            cacheFile = null;
        }
    }
}
