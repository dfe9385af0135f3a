/*
 * Helpers shared by the Robolectric tests. They reset the host before a test, run the main looper
 * until background work shows, find views and tap list rows. They also fake other apps for the
 * package manager and write pictures and works to disk through MagicManager. Pictures are solid
 * colours, so tests can sample single pixels and compare them with near, which allows for JPEG
 * drift.
 */
package com.talvetor.magiccube;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Save;
import com.talvetor.magiccube.service.MagicManager;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the host's set-up, waiting, finding views and making works on disk. */
public final class TestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestSupport() {
    }

    /**
     * Robolectric creates Picasso's manifest provider only when it is first acquired, and keeps
     * FileProvider's cache of roots from the test before, whose files dir is gone.
     */
    public static void prepareHost(Context context) {
        // Emptying FileProvider's cache makes it work out its roots again from the current test's
        // files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Acquiring the client makes Robolectric create Picasso's provider. A null client means no
        // provider is declared for that authority. The try-with-resources closes the client again.
        try (ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(context.getPackageName() + ".com.squareup.picasso")) {
            if (client == null) {
                throw new IllegalStateException("no Picasso provider");
            }
        }
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper clock on by 100 ms and sleeps 10 ms so that other threads
        // can run. There are at most 300 rounds: 30 s of looper time and about 3 s of real sleep.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so it can still hold after the last
        // round.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string, or null if there is none.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out and taps its row. */
    public static void clickRow(RecyclerView list, int position) {
        // A RecyclerView only creates view holders while it lays out, so it is measured exactly
        // 480 px wide and at most 2000 px tall before the row is looked up. A position that gets
        // no row in that height has no holder, and the lookup then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles so the effects of the click, such as dismissing a dialog or starting an activity,
        // have happened on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An activity of another app, as the package manager lists it. */
    public static ResolveInfo resolveInfo(String packageName, String label) {
        // The label shows in the picker, and the activity name is the package plus ".Main", which
        // the tests compare against started intents.
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Creates the parent folders first. Quality 95 keeps colours close, though JPEG still shifts
     * them a little, which is why near is used.
     */
    public static File writeJpeg(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Draws a laid-out view into a bitmap of its size. */
    public static Bitmap draw(View view) {
        // The view must already be laid out; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A work of the magic, written through MagicManager, with a solid original.jpg per source in
     * the given colours.
     */
    public static Save makeWork(Context context, String name, String magicName, Boolean ready, int... colors) throws IOException {
        // Colours go to sources in order, one original per colour, saved as <name>/<source
        // id>/original.jpg at the source's size. More colours than sources fail on get(i). For an
        // unknown magic no pictures are written, but the save still is.
        MagicManager manager = MagicManager.getInstance(context);
        Magic magic = manager.loadMagic(magicName);
        for (int i = 0; magic != null && i < colors.length; i++) {
            Magic.Source source = magic.getSources().get(i);
            writeJpeg(new File(manager.getWorkDir(), name + "/" + source.getId() + "/original.jpg"),
                    solid(source.getWidth(), source.getHeight(), colors[i]));
        }
        // The save's name and folder path are both the given name; ready may be null, which the
        // tests treat as not ready.
        Save save = new Save();
        save.setName(name);
        save.setPath(name);
        save.setMagic(magicName);
        save.setReady(ready);
        manager.updateSave(save);
        return save;
    }

    /**
     * Each 8-bit channel, alpha included, may differ by at most 24. For example, 0xFFFF0000
     * against 0xFFF01008 differs by 15, 16 and 8 and counts as near.
     */
    public static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }
}
