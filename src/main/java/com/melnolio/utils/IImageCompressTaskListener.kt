/*
 * Callback pair that receives either the compressed image files or the error that stopped the
 * compression.
 */
package com.melnolio.utils

import java.io.File

interface IImageCompressTaskListener {

    fun onComplete(compressed: List<File>)
    fun onError(error: Throwable)
}
