/*
 * Converts between images, files, absolute paths and Uris. It writes a Bitmap as JPEG to one fixed
 * file, maps a path to a MediaStore content Uri, maps a content Uri back to its DATA path, decodes
 * a Uri into a Bitmap, and wraps a path in a file Uri. The companion object holds no fields, so
 * the helpers share no state and can be called in any order. The path resolvers branch on the Uri
 * scheme: schemeless and file Uris give their own path, while content Uris are resolved by
 * querying the DATA column.
 */
package com.teldalin.caishiwangxiao.Tools

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ImagetoUrl {
    companion object {

        /**
         * Every call writes to the same path at JPEG quality 100, so each call overwrites the
         * previous output. An IOException is only printed, and the same File is returned either
         * way.
         */
        fun saveBitmapFile(bitmap: Bitmap): File {
            val file = File("/storage/emulated/0/images") //将要保存图片的路径
            try {
                val bos = BufferedOutputStream(FileOutputStream(file))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
                bos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return file
        }

        /**
         * Looks up the MediaStore row whose DATA equals the file's absolute path. A match with id
         * 42 gives EXTERNAL_CONTENT_URI plus "/42". Null is returned when the query gives no
         * cursor or no row matches.
         */
        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.getAbsolutePath()
            val cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(filePath), null)

            // moveToFirst is false on an empty result, so a file that MediaStore has not indexed
            // yields null.
            if (cursor != null && cursor.moveToFirst()) {
                // The column index is looked up by the _ID name from the projection.
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // The result is the external images content Uri with the id appended.
                return Uri.withAppendedPath(baseUri, "" + id)
            } else {
                return null
            }
        }

        /**
         * The projection uses the video DATA column name, but the query goes to whichever provider
         * owns the given uri. A null cursor throws NullPointerException instead of returning a
         * value.
         */
        fun getFilePathFromContentUri(selectedVideoUri: Uri,
                                      contentResolver: ContentResolver): String {
            val projection = arrayOf<String>(MediaStore.Video.Media.DATA)
            //查询多媒体数据库中该uri对应的文件路径
            val cursor = contentResolver.query(selectedVideoUri, projection, null, null, null)
            if (cursor == null)
                throw NullPointerException()
            //获得用户选择的图片的索引值
            val columnIndex = cursor.getColumnIndex(projection[0])
            // The finally block closes the cursor even when reading throws. On an empty result
            // moveToFirst returns false, getString then fails, and that exception propagates after
            // the close.
            val videoPath = try {
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst()
                //最后根据索引值获取图片路径
                cursor.getString(columnIndex)
            } finally {
                cursor.close()
            }
            return videoPath
        }

        /**
         * A FileNotFoundException from openInputStream gives null. A stream that opens but cannot
         * be decoded returns whatever decodeStream returns.
         */
        fun decodeUriAsBitmap(context: Context, uri: Uri): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(context.getContentResolver().openInputStream(uri))
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return null
            }

            return bitmap
        }

        /**
         * 获取绝对路径
         *
         * @param context 上下文
         * @param uri     uri 要获取绝对路径的uri
         * @return 绝对路径
         */
        fun getRealFilePath(context: Context, uri: Uri?): String? {
            // A null uri short-circuits to null before any scheme check.
            if (null == uri) {
                return null
            }
            val scheme = uri.getScheme()
            var data: String? = null
            if (scheme == null) {
                data = uri.getPath()
            } else if (ContentResolver.SCHEME_FILE == scheme) {
                data = uri.getPath()
            } else if (ContentResolver.SCHEME_CONTENT == scheme) {
                // For content Uris the result stays null when there is no cursor, no row, or no
                // DATA column (index -1). Any other scheme, such as http, falls through and also
                // returns null.
                val cursor = context.getContentResolver().query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA),
                        null, null, null)
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1) {
                            data = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
            }
            return data
        }


        /**
         * uri转文件
         *
         * @param uri 要转换的uri
         * @param context 当前activity
         * @return 对应的文件，无法解析时为null
         */
        fun uriToFile(uri: Uri, context: Context): File? {
            // The result is null for any scheme other than file or content.
            var file: File? = null
            if (ContentResolver.SCHEME_FILE == uri.getScheme()) {
                //拿到图片/文件路径字段
                var modelid = 0
                // The encoded path is decoded so that it matches the stored DATA text. For
                // example, "/sdcard/my%20pic.jpg" becomes "/sdcard/my pic.jpg".
                var path = uri.getEncodedPath()
                if (path != null) {
                    path = Uri.decode(path)
                    val cr = context.getContentResolver()
                    // Builds the selection "(DATA=?)". The path is bound as a selection argument,
                    // not spliced into the clause text.
                    val buff = StringBuffer()
                    buff.append("(")
                            .append(MediaStore.Images.ImageColumns.DATA)
                            .append("=")
                            .append("?")
                            .append(")")
                    //查询
                    val cur = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            arrayOf<String>(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA),
                            buff.toString(), arrayOf(path), null)
                    // A null cursor throws here instead of falling back to the decoded path.
                    if (cur == null) {
                        throw NullPointerException()
                    }
                    cur!!.moveToFirst()
                    // Walks every matching row, so the last row's id and DATA win. With no rows,
                    // modelid stays 0 and path keeps the decoded value. A row whose DATA is null
                    // sets path to null, and the file then stays null.
                    while (!cur!!.isAfterLast) {
                        //获取ID
                        modelid = cur!!.getInt(cur!!.getColumnIndex(MediaStore.MediaColumns._ID))
                        //获取路径
                        path = cur!!.getString(cur!!.getColumnIndex(MediaStore.MediaColumns.DATA))
                        cur!!.moveToNext()
                    }
                    cur!!.close()
                    // modelid is 0 only when no row matched, so nothing is printed in that case.
                    if (modelid != 0) {
                        val uri_temp = Uri.parse("content://media/external/images/media/$modelid")
                        println("temp uri is :$uri_temp")
                    }
                }
                //按照指定的路径创建文件
                if (path != null) {
                    file = File(path!!)
                }
            } else
                if (ContentResolver.SCHEME_CONTENT == uri.getScheme()) {
                    val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
                    val cursor = context.getContentResolver().query(uri, proj, null, null, null)
                    if (cursor == null) {
                        throw NullPointerException()
                    }
                    var img_Path: String? = null
                    if (cursor.moveToFirst()) {
                        // Unlike getRealFilePath, which checks for index -1, this lookup throws
                        // IllegalArgumentException when the provider has no DATA column.
                        val actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                        img_Path = cursor.getString(actual_image_column_index)
                    }
                    cursor.close()
                    // The file stays null when the content row is missing or its DATA is null.
                    if (img_Path != null) {
                        file = File(img_Path)
                    }
                }
            return file
        }


        /**
         * 文件转uri
         *
         * @param path 文件路径
         * @return 文件对应的uri
         */
        fun getUriFromFilePath(path: String): Uri {
            val file = File(path)
            val uri = Uri.fromFile(file)
            return uri
        }


    }
}
