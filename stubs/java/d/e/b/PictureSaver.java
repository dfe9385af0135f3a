/*
 * Stand-in for the image helper library's saver, which no registry serves. execute(bitmaps, name,
 * folder) writes the bitmaps as <work dir>/<name>/<folder>/0.jpg, 1.jpg, ... off the main thread,
 * then hands the listener one SavedPicture per file, or null when writing failed.
 */
package d.e.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.talvetor.magiccube.service.MagicManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The first execute argument is cast unchecked to a bitmap list and the next two join into the
 * path; on the first failed write the files already written stay on disk, and the listener, called
 * on the main thread, gets null.
 */
public class PictureSaver extends AsyncTask<Object, Void, List<PictureSaver.SavedPicture>> {

    private static final String TAG = "PictureSaver";

    public interface Listener {
        void onPictureSaved(List<SavedPicture> result);
    }

    public static class SavedPicture {
        private final Uri uri;

        SavedPicture(Uri uri) {
            this.uri = uri;
        }

        /** The file's FileProvider URI. */
        public Uri getUri() {
            return uri;
        }
    }

    private final Context context;
    private final Listener listener;

    public PictureSaver(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<SavedPicture> doInBackground(Object... params) {
        List<Bitmap> bitmaps = (List<Bitmap>) params[0];
        File dir = new File(MagicManager.getInstance(context).getWorkDir(), params[1] + File.separator + params[2]);
        dir.mkdirs();
        List<SavedPicture> saved = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            File file = new File(dir, i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + file, e);
                return null;
            }
            saved.add(new SavedPicture(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file)));
        }
        return saved;
    }

    @Override
    protected void onPostExecute(List<SavedPicture> result) {
        listener.onPictureSaved(result);
    }
}
