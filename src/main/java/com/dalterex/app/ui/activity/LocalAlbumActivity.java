/*
 * Local-album screen routed at host "app", path "local_album". It runs `AlbumActivity` in album
 * mode 0 and forwards the result of request 13666 to the current tab's list layout.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;
import com.xiaojinzi.component.anno.RouterAnno;

/**
 * 本地相册
 */
@RouterAnno(
        host = "app",
        path = "local_album"
)
public class LocalAlbumActivity extends AlbumActivity {

    @Override
    public void refreshAlbum() {
        super.refreshAlbum();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-zero result code reaches `onEditResult` as true; a result code of 0 reaches it
        // as false.
        if (requestCode == 13666) {
            LocalAlbumListLayout view = ((LocalAlbumListLayout) albumLayouts.get(currentTab));//当前相册
            boolean flag = false;
            if (view != null) {
                if (resultCode != 0) flag = true;
                view.onEditResult(flag, true);//需要回传进去数据
            }
        }


    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        albumMode = 0;// 在父类初始化之前设置模式
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
