/*
 * When run, each given path is compressed in order through UtilityClass.getCompressed and the
 * resulting files are collected. The outcome is posted through a Handler on the main looper, so
 * the listener's callbacks run on the main thread.
 */
package com.melnolio.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File

// class for compressing images
class ImageCompressTask : Runnable {
    private var mContext: Context? = null
    private var originalPaths: ArrayList<String> = ArrayList()
    private var mIImageCompressTaskListener: IImageCompressTaskListener? = null
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val result: ArrayList<File> = ArrayList()

    constructor(context: Context, path: String, compressTaskListener: IImageCompressTaskListener) {
        originalPaths.add(path)
        mContext = context
        mIImageCompressTaskListener = compressTaskListener
    }

    constructor(
        context: Context,
        paths: ArrayList<String>,
        compressTaskListener: IImageCompressTaskListener,
    ) {
        // This keeps the caller's list object itself rather than a copy.
        originalPaths = paths
        mContext = context
        mIImageCompressTaskListener = compressTaskListener
    }

    override fun run() {
        try {
            originalPaths.forEach {
                val compressed = UtilityClass.getCompressed(mContext!!, it)
                result.add(compressed)
            }

            mHandler.post { mIImageCompressTaskListener?.onComplete(result) }
        } catch (e: Exception) {
            // The first path that fails stops the loop, so onError receives that exception and
            // files already compressed are never reported.
            mHandler.post { mIImageCompressTaskListener?.onError(e) }
        }
    }
}
