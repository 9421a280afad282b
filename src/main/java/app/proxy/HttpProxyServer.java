package app.proxy;

import common.FileExtUtils;
import common.LogUtils;
import C8.UrlUtils;

import android.net.Network;
import android.text.TextUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpProxyServer {
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public static ProxyCache proxyCache;
    public static ServerSocket serverSocket;
    public static Network primaryNetwork;
    public static Network secondaryNetwork;

    public static ProxyCache getProxyCache() {
        return proxyCache;
    }

    public static ServerSocket getServerSocket() {
        return serverSocket;
    }


    /**
     * Returns null when the server was never started or has stopped, or when the name is empty;
     * otherwise it creates the entry if needed.
     */
    public static synchronized ProxyCacheFile getCachedFile(String fileName) {
        ProxyCacheFile fileCache = null;
        if (proxyCache != null && proxyCache.isRunning() && !TextUtils.isEmpty(fileName)) {
            fileCache = ProxyCache.getFile(proxyCache,fileName);
        }
        return fileCache;
    }


    //maxFiles 缓存的最大个数 ,minFiles最小缓存个数
    public  static synchronized void start2(String file_cache_dir, int maxFiles, int minFiles) {
        // A second call while the cache is running does nothing; after stop() a call builds a new
        // socket and a new cache.
        if (proxyCache != null && proxyCache.isRunning()) {
            return;
        }
        try {
            InetAddress inetAddress = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            serverSocket = new ServerSocket(0, 0, inetAddress);
            String mProxyUrl = "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
            proxyCache = new ProxyCache(file_cache_dir, mProxyUrl, maxFiles, minFiles);
            // The thread uses these locals, so it keeps serving its own cache and socket even if a
            // later start2() replaces the static fields.
            final ProxyCache cache = proxyCache;
            final ServerSocket server = serverSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (cache.isRunning()) {
                        try {
                            // accept() blocks here. When stop() closes the socket, accept() throws
                            // and the error is logged, and the loop then exits because release()
                            // has already set running to false.
                            Socket socket = server.accept();
                            if (cache.isRunning() && socket != null) {
                                executor.execute(new HttpProxyRequest(cache, socket));
                            }
                        } catch (Throwable e) {
                            LogUtils.exception("HttpProxyServer", e);
                        }
                    }
                }
            }, "HttpProxyServer.Socket.accept").start();
        } catch (Throwable e) {
            // If setup failed after the cache was created, this releases it.
            stop();
            LogUtils.exception("HttpProxyServer", e);
        }
    }

    public  static synchronized void stop() {
        // Does nothing unless the cache is running. release() runs before the socket is closed, so
        // the accept loop already sees running as false when accept() fails.
        if (proxyCache != null && proxyCache.isRunning()) {
            proxyCache.release();
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (Exception e) {
                    LogUtils.exception("HttpProxyServer", e);
                }
            }
        }
    }

    public static class ProxyCache {
        public String cacheDir; //缓存目录
        /**
         * Keyed by the name that getOrCreateFile() gets from UrlUtils.toFileName(); every access
         * locks this map.
         */
        public HashMap<String, ProxyCacheFile> fileMap = new HashMap<>();

        public boolean running;
        public String proxyUrl; //代理地址
        public int maxFiles;
        public int minFiles;

        public ProxyCache(String file_cache_dir, String proxyUrl, int maxFiles, int minFiles) {
            // A trailing slash is ensured so that cacheDir + fileName forms a path.
            this.cacheDir = file_cache_dir.endsWith("/") ? file_cache_dir : file_cache_dir + "/";
            this.proxyUrl = proxyUrl;
            this.maxFiles = maxFiles;
            this.minFiles = minFiles;
            this.running = true;
            // The directory on disk is pruned here, before any file is served.
            cleanCacheDir();
        }

        public boolean isRunning() {
            return running;
        }


        public static void shutdown(ProxyCache proxyCache) {
            proxyCache.release();
        }

        public static ProxyCacheFile getFile(ProxyCache proxyCache,String fileName) {
            return proxyCache.getOrCreateFile(fileName);
        }

        public ProxyCacheFile findFile(String url) {
            String fileName = FileExtUtils.toCacheKey(url);
            synchronized (fileMap) {
                return fileMap.get(fileName);
            }
        }



        /**
         * Example: with maxFiles 5 and 7 entries, the list is sorted by ProxyCacheFile's own
         * ordering and the first 4 are kept. The other 3 are finished, removed from the map and
         * deleted from disk. At or below maxFiles nothing happens.
         */
        public void trimCache() {
            synchronized (fileMap) {
                List<ProxyCacheFile> files = new ArrayList<>(fileMap.values());
                if (files.size() > maxFiles) {
                    Collections.sort(files);
                    files = files.subList(0, maxFiles - 1);
                    Iterator<Map.Entry<String, ProxyCacheFile>> it = fileMap.entrySet().iterator();
                    while (it.hasNext()) {
                        ProxyCacheFile file = it.next().getValue();
                        if (!files.contains(file)) {
                            it.remove();
                            file.finish(false);
                            FileExtUtils.deleteFile(file.filePath);
                        }
                    }
                }
            }
        }

        /**
         * A known name is marked active and returned. Otherwise a new entry gets the url, the
         * name, a URL under proxyUrl and a disk path under cacheDir.
         */
        public final ProxyCacheFile getOrCreateFile(String url) {
            String fileName = UrlUtils.toFileName(url);
            synchronized (fileMap) {
                ProxyCacheFile fileCache = fileMap.get(fileName);
                if (fileCache != null) {
                    fileCache.setActive(true);
                    return fileCache;
                }
                fileCache = new ProxyCacheFile(url, fileName, this.proxyUrl + fileName, cacheDir + fileName);
                fileMap.put(fileName, fileCache);
                return fileCache;
            }
        }

        /**
         * A minFiles below 1 empties the directory first. Then any file whose modification time is
         * not a whole multiple of 100000 ms is deleted; for example, 200000 stays and 200001 goes.
         * Once maxFiles files have survived, every further file is deleted. File.listFiles()
         * guarantees no order, so which files survive is not fixed.
         */
        public final void cleanCacheDir() {
            if (minFiles < 1) {
                FileExtUtils.clearDir(cacheDir, null);
            }
            FileExtUtils.ensureDir(cacheDir);
            int mMaxFiles = maxFiles;
            File cacheDir = new File(this.cacheDir);
            for (File file : cacheDir.listFiles()) {
                long time = file.lastModified();
                if (time / 100000L * 100000L != time) {
                    //清除特殊构造的 缓存文件
                    LogUtils.verbose("HttpProxyServer", "fileNotOk:" + file.getAbsolutePath() + "  time:" + time);
                    FileExtUtils.deleteFile(file.getAbsolutePath());
                } else if (--mMaxFiles < 0) {
                    FileExtUtils.deleteFile(file.getAbsolutePath());
                }
            }
        }


        public final void release() {
            // running is cleared before the lock is taken, so request threads and the accept loop
            // see the stop even while the entries are being finished, the map is cleared and the
            // directory is pruned.
            running = false;
            synchronized (fileMap) {
                for (ProxyCacheFile cache : fileMap.values()) {
                    cache.finish(false);
                }
                fileMap.clear();
                cleanCacheDir();
            }
        }
    }
}
