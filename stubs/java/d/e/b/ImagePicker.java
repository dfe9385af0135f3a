/*
 * Stand-in for the image helper library's picker, which no registry serves: where a camera
 * writes its photo, and the URI of the picture that an activity result brings.
 */
package d.e.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talvetor.magiccube.service.MagicManager;

import java.io.File;

public class ImagePicker {

    private static File cameraFile(Context context) {
        return new File(MagicManager.getInstance(context).getWorkDir(), "camera.jpg");
    }

    /** The URI a camera is asked to write its photo to (MediaStore.EXTRA_OUTPUT). */
    public static Uri getCameraUri(Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cameraFile(context));
    }

    /**
     * The picked picture's URI, or, for a camera, which answers with no data, the photo it wrote;
     * null when the result is not RESULT_OK.
     */
    public static Uri getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        return Uri.fromFile(cameraFile(context));
    }
}
