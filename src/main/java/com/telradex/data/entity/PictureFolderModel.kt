/*
 * Mutable record of a nullable folder name and its image URI strings.
 */
package com.telradex.data.entity

data class PictureFolderModel(
        var folderName:String? = "",
        var imageUriList : MutableList<String> = mutableListOf()
)
