// Stands in for EpMedia's VideoHandle.OnEditorListener (not served by any registry; the real
// library runs its FFmpeg native code).
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
