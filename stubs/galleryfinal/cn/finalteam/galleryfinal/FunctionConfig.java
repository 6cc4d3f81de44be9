// Stands in for GalleryFinal's cn.finalteam.galleryfinal.FunctionConfig (no registry serves it):
// the options a picking request carries; the app builds one with the defaults.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private FunctionConfig() {
    }

    public static class Builder {
        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
