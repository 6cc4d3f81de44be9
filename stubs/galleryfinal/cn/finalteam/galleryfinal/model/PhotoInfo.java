// Stands in for GalleryFinal's cn.finalteam.galleryfinal.model.PhotoInfo (no registry serves it):
// one picked photo.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }
}
