// Stand-in for the image selector's (com.yuyh.library.imgsel) ImageLoader: the app's way of
// drawing a picture file into the selector's grid cells.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
