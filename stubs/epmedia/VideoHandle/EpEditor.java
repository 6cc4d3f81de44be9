// Stands in for EpMedia's VideoHandle.EpEditor (not served by any registry). The real one runs the
// command with its bundled FFmpeg native library; there is none here, so every command fails, as
// the real one reports when its native code cannot run.
package VideoHandle;

public class EpEditor {
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        if (listener != null) listener.onFailure();
    }
}
