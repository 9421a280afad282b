package com.dalterex.libs.transport;

import com.dalterex.app.core.modules.camera.model.Device;

import download.FileDownloader;
import progress.ProgressListener;
import transfer.TransferException;

import java.io.File;
import java.io.IOException;

/** Moves files from a camera over its HTTP port (device.httpPort). */
public class TransportLayer {
    private final Device device;

    public TransportLayer(Device device) {
        this.device = device;
    }

    /** Downloads the camera file at srcPath (starting with '/') to dest. */
    public void downloadFile(String srcPath, File dest, ProgressListener listener, boolean resume) throws TransferException {
        String url = "http://" + device.ipAddrStr + ":" + device.httpPort + srcPath;
        try {
            new FileDownloader().download(url, dest, listener, resume);
        } catch (IOException e) {
            throw new TransferException("download failed: " + url, e);
        }
    }
}
