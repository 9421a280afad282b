/*
 * Serves one client connection accepted by HttpProxyServer. run() parses the request with
 * readRequest() to get the file name, an optional byte range, the keep-alive flag and the
 * ShoutCast metadata setting. It then looks up the file in the shared ProxyCache and has that
 * file's reader stream the bytes through readCallback, which writes them to the socket. When no
 * range end was given, the cache is trimmed afterwards. close() runs in a finally block, so one
 * instance handles exactly one connection.
 */
package app.proxy;

import utils.IoUtils;
import common.LogUtils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Proxy
 */

public class HttpProxyRequest implements Runnable {

    public ProxyCacheFile cacheFile;//缓存的文件
    public String fileName;//文件名
    public long rangeStart;//resume
    /**
     * -1 means no end was requested; run() also checks it to decide whether to trim the cache.
     */
    public long rangeEnd = -1;// range
    public boolean rangeRequested = false;//是否是请求Range
    public boolean keepAlive = true;//请求Connection
    /**
     * Parsed from the icy-metadata header and left at 0 when that header is absent or not a
     * number.
     */
    public int metadataInterval; // ShoutCast metadata chunk length SC协议的Meta数据片长度
    /**
     * Set by the first failed write; from then on isStop() reports true.
     */
    public boolean socketError = false;//socket是否出错

    public HttpProxyServer.ProxyCache proxyCache;
    public Socket socket;

    public OutputStream outputStream;
    public InputStream inputStream;

    public HttpProxyRequest(HttpProxyServer.ProxyCache proxyCache, Socket socket) {
        this.proxyCache = proxyCache;
        this.socket = socket;
    }

    //ReadCallback
    public ProxyFileReader.ReadCallback readCallback = new ProxyFileReader.ReadCallback() {

        @Override
        public void onHead(long current, String head) {
            LogUtils.verbose("HttpProxyRequest", "[ReadCallback] onHead:\n " + head);
            writeBytes(head.getBytes(), head.length(), true);
        }

        @Override
        public void onData(byte[] data, int length) {
            writeBytes(data, length, false);
        }

        // Returns false on any write failure after setting socketError. The error is logged at
        // error level only if the request was not already stopped, so a client that has gone away
        // only produces a debug line.
        private boolean writeBytes(byte[] data, int length, boolean iscache) {
            try {
                outputStream.write(data, 0, length);
                if (iscache) {
                    outputStream.flush();
                }
                return true;
            } catch (Exception e) {
                LogUtils.debug("HttpProxyRequest", HttpProxyRequest.this.toString() + " isStop:" + isStop() + " e.msg:" + e.getMessage());
                socketError = true;
                if (!isStop()) {
                    LogUtils.error("HttpProxyRequest", HttpProxyRequest.this.toString(), e);
                }
                return false;
            }
        }


        @Override
        public boolean isStop() {
            // Reports a stop on a write failure, on a closed, output-shutdown or unconnected
            // socket, or once the cache has been released.
            return socketError || socket.isClosed() || socket.isOutputShutdown() || !proxyCache.isRunning() || !socket.isConnected();
        }

        @Override
        public boolean isKeepAlive() {
            return keepAlive;
        }

        @Override
        public boolean isRange() {
            return rangeRequested;
        }
    };

    /**
     * Returns true only when a file name was found. A name taken from the referer wins; the
     * request line is used only when no referer set one. For example, "GET /song.mp3 HTTP/1.1"
     * yields "song.mp3".
     */
    public final boolean readRequest() {
        StringBuilder headinfo = new StringBuilder();
        String line = null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream = socket.getInputStream()), 1024);

            //请求行
            line = reader.readLine();
            long start = System.currentTimeMillis();
            // Polls for up to about 500 ms, in 50 ms steps, while no request line has come back.
            while (line == null && System.currentTimeMillis() - start < 500) {
                sleep(50);
                line = reader.readLine();
            }
            if (line != null) {
                headinfo.append(line).append("\n");
            }
            //头部信息
            while (reader.ready()) {
                String header = reader.readLine();
                // Every header is lowercased, so the prefix checks below match in lowercase and a
                // file name taken from the referer is lowercase too.
                header = header.toLowerCase(Locale.ENGLISH);
                if (TextUtils.isEmpty(header)) {
                    break;
                }
                if (line == null) {
                    //第一行为空 则取第一个header
                    headinfo.append(header).append("\n");
                    line = header;
                }
                headinfo.append(header).append("\n");
                header = header.toLowerCase(Locale.ENGLISH);
                try {
                    if (header.startsWith("range: ")) {
                        rangeRequested = true;
                        //bytes=0-...
                        String[] ranges = header.split("=")[1].split("-");
                        this.rangeStart = Long.parseLong(ranges[0]);
                        if (ranges.length == 2 && !TextUtils.isEmpty(ranges[1])) {
                            this.rangeEnd = Long.parseLong(ranges[1]);
                        }
                    } else if (header.startsWith("connection: close")) { //关闭
                        keepAlive = false;
                    } else if (header.startsWith("referer:")) {//取文件名
                        String[] fileAndParam = header.split("/");
                        String lastStr = fileAndParam[fileAndParam.length - 1];
                        this.fileName = lastStr.trim();
                    } else if (header.startsWith("icy-metadata:")) {
                        try {
                            this.metadataInterval = Integer.parseInt(header.replace("icy-metadata:", "").trim());
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    // A malformed value only loses that one header; parsing continues with the
                    // next line.
                    LogUtils.error("HttpProxyRequest", "[readRequest] parse range error: " + header, e);
                }
            }

            if (TextUtils.isEmpty(this.fileName) && !TextUtils.isEmpty(line)) { //第一行，原始数据
                String url;
                StringTokenizer st = new StringTokenizer(line);
                st.nextToken();//skip the method
                // The second token is the request path, and dropping its leading slash leaves the
                // name.
                url = st.nextToken().substring(1);
                fileName = url;
            }
        } catch (IOException e) {
            LogUtils.error("HttpProxyRequest", "[readRequest] headinfo parse io error.", e);
        } catch (Throwable e) {
            // any other failure keeps what was parsed so far
        } finally {
            LogUtils.debug("HttpProxyRequest", toString());
            LogUtils.verbose("HttpProxyRequest", "[readRequest] headinfo: " + headinfo);
        }

        return !TextUtils.isEmpty(fileName);
    }

    /**
     * Skips zero or negative delays and ignores interruption.
     */
    public final void sleep(long millis) {
        try {
            if (millis > 0) {
                Thread.sleep(millis);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes everything quietly and drops all references, so the instance cannot serve again.
     */
    public void close() {
        IoUtils.closeQuietly(inputStream);
        IoUtils.closeQuietly(outputStream);
        IoUtils.closeQuietly(socket);
        socket = null;
        proxyCache = null;
        cacheFile = null;
        inputStream = null;
        outputStream = null;
    }

    @Override
    public void run() {
        try {
            sleep(40);
            if (proxyCache.isRunning() && readRequest()) {
                // findFile() returns null for a name that is not in the map; in that case nothing
                // is written back before the socket is closed.
                cacheFile = proxyCache.findFile(fileName);
                if (cacheFile != null) {
                    outputStream = socket.getOutputStream();
                    cacheFile.getReader().read(rangeStart, rangeEnd, readCallback);
                }
            }
            if (rangeEnd < 0) {//有range不清理
                proxyCache.trimCache();
            }
        } catch (Exception e) {
            LogUtils.error("HttpProxyRequest", "[run] : ", e);
        } finally {
            close();
        }
    }

    @Override
    public String toString() {
        return "HttpProxySocket{" +
                "name='" + fileName + '\'' +
                ", start=" + rangeStart +
                ", end=" + rangeEnd +
                ", isRange=" + rangeRequested +
                ", isKeeplive=" + keepAlive +
                ", isSockError=" + socketError +
                '}';
    }
}
