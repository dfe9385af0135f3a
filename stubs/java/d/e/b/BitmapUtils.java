/*
 * Stand-in for the image helper library's bitmap operations, which no registry serves.
 */
package d.e.b;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /** The whole bitmap turned by angle degrees, in a bitmap large enough to hold it. */
    public static Bitmap rotate(Bitmap src, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** The bitmap at scale times its size. */
    public static Bitmap scale(Bitmap src, float scale) {
        return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale), Math.round(src.getHeight() * scale), true);
    }
}
