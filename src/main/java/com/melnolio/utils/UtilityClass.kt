/*
 * Static helpers shrink an image file into a JPEG in a KCI folder under the app's cache, and load
 * a path or URL into an ImageView with Glide. getCompressed gets a bitmap from
 * decodeImageFromFiles, which samples it down by a power of two toward 300x300, then encodes it as
 * JPEG and writes it to a new temporary file that it returns.
 */
package com.melnolio.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UtilityClass {
    companion object {

        val SDF = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

        @JvmStatic
        @Throws(IOException::class)
        fun getCompressed(context: Context, path: String): File {
            // If the external cache is unavailable, the internal cache directory is used instead.
            var cacheDir: File? = context.getExternalCacheDir()
            if (cacheDir == null)
                cacheDir = context.cacheDir
            val rootDir = cacheDir.absolutePath + "/KCI"
            val root = File(rootDir)
            if (!root.exists())
                root.mkdirs()
            val sourceBitmap = decodeImageFromFiles(path, 300, 300)
            // The file name starts with the current time as formatted by SDF; createTempFile adds
            // digits that make it a new file, so images compressed within one second keep their own.
            val compressedImage = File.createTempFile(SDF.format(Date()), ".jpg", root)

            val out = ByteArrayOutputStream()
            // Quality is 80 out of 100, and the whole JPEG is buffered in memory before it is
            // written.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
            val inputData: ByteArray = out.toByteArray()

            // remember close de FileOutput
            val fo = FileOutputStream(compressedImage)
            fo.write(inputData)
            fo.flush()
            fo.close()

            return compressedImage
        }

        @JvmStatic
        fun setImageFromUrlOrFile(context: Context, path: String, image: ImageView) {
            Glide.with(context)
                .load(path)
                .into(image)
            image.visibility = View.VISIBLE
        }

        @JvmStatic
        fun decodeImageFromFiles(path: String, width: Int, height: Int): Bitmap {
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var scale = 1
            // Scale keeps doubling while one more halving would leave both sides at or above the
            // target. For example, a 1200x900 image with a 300x300 target gives scale 2, because
            // 900/2/2 = 225, which is below 300.
            while (options.outWidth / scale / 2 >= width
                && options.outHeight / scale / 2 >= height
            ) {
                scale *= 2
            }
            val options2 = BitmapFactory.Options()
            options2.inSampleSize = scale
            return BitmapFactory.decodeFile(path, options2)
        }
    }

}
