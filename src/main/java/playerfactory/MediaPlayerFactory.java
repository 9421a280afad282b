package playerfactory;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import player.MediaPlayerController;
import rennevex.IjkRenneVexPlayer;
import streamplayer.StreamMediaPlayer;

/**
 * Makes the player for a video window's view and play type: type 2 (a file on the phone) gets the
 * plain player; any other type (the camera's streams and files: 3 over the loopback proxy, 5 on a
 * GL view, ...) gets the ijk player on a TextureView and the stream player on other views. The
 * player draws on the view's surface once it exists.
 */
public final class MediaPlayerFactory {
    private MediaPlayerFactory() {
    }

    public static MediaPlayerController create(View view, Context context, int type) {
        if (type != 2 && view instanceof TextureView) {
            return new IjkRenneVexPlayer((TextureView) view, context);
        }
        MediaPlayerController player = type == 2 ? new localplayer.LocalMediaPlayer() : new StreamMediaPlayer();
        if (view instanceof TextureView) {
            TextureView textureView = (TextureView) view;
            if (textureView.isAvailable()) {
                player.setSurface(new Surface(textureView.getSurfaceTexture()));
            }
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    player.setSurface(new Surface(texture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    player.setSurface(null);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
        } else if (view instanceof SurfaceView) {
            SurfaceHolder surfaceHolder = ((SurfaceView) view).getHolder();
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                player.setSurface(surfaceHolder.getSurface());
            }
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    player.setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    player.setSurface(null);
                }
            });
        }
        return player;
    }
}
