/*
 * Lists the image files directly inside one directory, judging them only by file extension.
 */
package com.tools.box.image

import java.io.File
import java.util.Locale

class ImageScanner
{
    companion object
    {
        // Returns the full paths of jpg, jpeg and png entries without descending into
        // subdirectories; a path that cannot be listed gives an empty list.
        fun listImagePaths(path: String): List<String>{
            val imagePathList: MutableList<String> = ArrayList()
            try {
                val dir = File(path)
                val  files = dir.listFiles()
                    ?: return imagePathList
                for (file in files) {
                    if (isImageFile(file.path)) {
                        imagePathList.add(file.path)
                    }
                }
            } catch (e: Exception) {
            }
            return imagePathList
        }
        private fun isImageFile(filePath: String): Boolean {
            // With no dot, lastIndexOf gives -1 and start becomes 0, so the whole path is
            // compared. For example, /sdcard/a.PNG yields png and matches, while /sdcard/photo
            // does not.
            val start = filePath.lastIndexOf(".") + 1
            val end = filePath.length
            val fileType = filePath.substring(start, end).lowercase(Locale.ROOT)
            return "jpg" == fileType || "png" == fileType || "jpeg" == fileType
        }
    }




}
