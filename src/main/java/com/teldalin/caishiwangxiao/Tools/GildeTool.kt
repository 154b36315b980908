/*
 * Loads an image from a path or URL through Glide as a Bitmap and writes it as a JPEG into a
 * folder derived from the public Pictures directory. save() only starts the load; once Glide
 * delivers the bitmap, saveImage creates the folder if needed, writes the file, then optionally
 * asks the media scanner to index it and shows a toast. Nothing is returned, and a load that never
 * delivers a bitmap produces no file and no toast.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.io.FileOutputStream

class GildeTool {
    companion object {
        /**
         * isshowtoast controls the confirmation toast and isSave controls the gallery scan;
         * neither flag stops the file from being written.
         */
        fun save(ImagePath: String, isshowtoast: Boolean, isSave: Boolean) {
            Glide.with(Utils.getApp())
                .asBitmap()
                .load(ImagePath)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        //保存bitmap
                        saveImage(resource, isshowtoast, isSave)
                    }
                })
        }

        private fun saveImage(image: Bitmap, isshowtoast: Boolean, isSave: Boolean) {
            // The name carries the current time in milliseconds, so later saves get new names.
            val imageFileName =
                "JPEG_down" + System.currentTimeMillis() + ".jpg"
            val storageDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .toString() + "test"
            )
            // If the folder is missing and mkdirs fails, nothing is written and no toast appears.
            var success = true
            if (!storageDir.exists()) {
                success = storageDir.mkdirs()
            }
            // Save the new Bitmap
            if (success) {
                val imageFile = File(storageDir, imageFileName)
                val savedImagePath = imageFile.absolutePath
                // A write failure is printed and the gallery scan and the toast below are skipped.
                try {
                    val fos = FileOutputStream(imageFile)
                    // Quality 100 is the highest JPEG quality setting.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                if (isSave) {
                    // 通知图库更新
                    galleryAddPic(savedImagePath)
                }
                if (isshowtoast) {
                    Toast.makeText(Utils.getApp(), "图片已经保存", Toast.LENGTH_LONG).show()
                }
            }
        }

        private fun galleryAddPic(imagePath: String) {
            // The broadcast carries a file URI so the media scanner indexes the new image for the
            // gallery.
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val f = File(imagePath)
            val contentUri = Uri.fromFile(f)
            mediaScanIntent.data = contentUri
            Utils.getApp().sendBroadcast(mediaScanIntent)
        }
    }

}
