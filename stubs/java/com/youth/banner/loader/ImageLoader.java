// Stand-in for the youth Banner library's ImageLoader: the base class an app extends to draw one
// banner image into an ImageView (the app implements it beside the image selector's loader).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
