// Stand-in for the image selector's ISNav: keeps the app's image loader and opens the camera or
// the picture list; both answer in onActivityResult under "result" (a path, or a list of paths).
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    public static final String EXTRA_CONFIG = "config";

    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void displayImage(Context context, String path, ImageView imageView) {
        if (imageLoader != null) imageLoader.displayImage(context, path, imageView);
    }

    public void toCameraActivity(Activity source, ISCameraConfig config, int requestCode) {
        Intent intent = new Intent(source, ISCameraActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        source.startActivityForResult(intent, requestCode);
    }

    public void toListActivity(Activity source, ISListConfig config, int requestCode) {
        Intent intent = new Intent(source, ISListActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        source.startActivityForResult(intent, requestCode);
    }
}
