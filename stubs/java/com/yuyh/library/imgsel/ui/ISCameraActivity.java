// Stand-in for the image selector's camera screen: asks the device's camera app for a photo,
// crops it when the config says so, stores it and answers its path under "result".
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

public class ISCameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 5;

    private ISCameraConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISCameraConfig) getIntent().getSerializableExtra(ISNav.EXTRA_CONFIG);
        if (config == null) config = new ISCameraConfig();
        if (savedInstanceState != null) return;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) return;
        Object photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? data.getExtras().get("data") : null;
        if (photo instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) photo;
            if (config.needCrop) {
                bitmap = ImageCrop.crop(bitmap, config.aspectX, config.aspectY, config.outputX, config.outputY);
            }
            String path = ImageCrop.save(this, bitmap);
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra("result", path));
            } else {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
