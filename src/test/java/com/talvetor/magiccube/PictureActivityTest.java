/*
 * Drives PictureActivity through a work. A saved work is opened with a NAME extra and a new one is
 * started with a MAGIC extra. Each source's picture is picked from another app and cropped in
 * UCropActivity, then each step slices and saves its source, and the last step leads to the build
 * page. setUp registers a fake camera and a fake gallery app, so the picker dialog has two rows.
 * pickAndCrop plays both round trips by hand: it answers the pick intent with a JPEG file and the
 * crop intent with the cropper's own result. The last two tests call MagicManager.slice and the
 * Magic transforms directly, without the activity.
 */
package com.talvetor.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.crop.UCropActivity;
import com.talvetor.magiccube.fragments.BuildFragment;
import com.talvetor.magiccube.fragments.PictureFragment;
import com.talvetor.magiccube.fragments.StartFragment;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Save;
import com.talvetor.magiccube.service.MagicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Open or start a work, take or pick and crop each picture, slice, save and step. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    /**
     * The test's application, whose files and cache dirs hold the works and the picked pictures.
     */
    private Application app;
    /**
     * Used to find and read what the activity wrote under the work dir.
     */
    private MagicManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.prepareHost(app);
        manager = MagicManager.getInstance(app);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TestSupport.resolveInfo("org.example.camera", "Camera"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(gallery, TestSupport.resolveInfo("org.example.gallery", "Gallery"));
    }

    /**
     * Builds and fully sets up the activity with one string extra: NAME opens a saved work and
     * MAGIC starts a new work of that magic.
     */
    private static PictureActivity open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
    }

    /**
     * Idles first so pending fragment transactions are committed before the fragment in
     * R.id.container is looked up.
     */
    private static Fragment page(PictureActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks and then idles, so whatever the click posts, such as a fragment change or a dialog,
     * has happened when the test checks.
     */
    private static void click(PictureActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker (the dialog, or the remembered app) with a picture and crops it. */
    private IntentForResult pickAndCrop(PictureActivity activity, int width, int height, int color) throws Exception {
        // The dialog shows only before an app has been remembered; later picks go straight to the
        // remembered app, so a row is tapped only while the dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TestSupport.clickRow((RecyclerView) dialog.findViewById(R.id.recycler_view), 1);
        }
        // The pick request is answered with the URI of a solid JPEG written to the cache dir,
        // which the activity then hands to the crop screen.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File picture = TestSupport.writeJpeg(new File(app.getCacheDir(), "picked.jpg"), TestSupport.solid(width, height, color));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        // A real UCropActivity is built from the crop request; button1 confirms the crop, and the
        // cropper's result intent is passed back to PictureActivity with RESULT_OK.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the pick request so callers can check which app was asked.
        return pick;
    }

    @Test
    public void openingASavedWorkShowsItAndOffersBuildOnlyWhenReady() throws Exception {
        // The work is ready and has both originals, red and blue, so every part of the saved-work
        // screen is in use.
        TestSupport.makeWork(app, "cube_1", "cube", true, Color.RED, Color.BLUE);
        PictureActivity ready = open("NAME", "cube_1");
        assertEquals(View.VISIBLE, ready.findViewById(R.id.editLayout).getVisibility());
        assertEquals(View.GONE, ready.findViewById(R.id.createLayout).getVisibility());
        assertEquals("cube_1", ((TextView) ready.findViewById(R.id.title)).getText().toString());
        // Build is only offered for a ready work, and here it must be both shown and enabled.
        assertTrue(ready.findViewById(R.id.build).isShown() && ready.findViewById(R.id.build).isEnabled());
        ImageView icon = ready.findViewById(R.id.magic);
        // The preview is drawn only after the icon has loaded, so that layout has settled.
        TestSupport.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
        Bitmap preview = TestSupport.draw(ready.findViewById(R.id.preview));
        assertTrue(TestSupport.near(Color.RED, preview.getPixel(preview.getWidth() / 4, preview.getHeight() / 2)));
        assertTrue(TestSupport.near(Color.BLUE, preview.getPixel(preview.getWidth() * 3 / 4, preview.getHeight() / 2)));
        click(ready, R.id.build);
        assertTrue(page(ready) instanceof BuildFragment);

        // Ready is null and only source 1 has an original, so Build must be gone.
        TestSupport.makeWork(app, "cube_2", "cube", null, Color.RED);
        PictureActivity unready = open("NAME", "cube_2");
        assertEquals(View.GONE, unready.findViewById(R.id.build).getVisibility());
        // with Build gone, Edit drops to the bottom and leaves the icon, the name and the pictures in view
        View edit = unready.findViewById(R.id.edit);
        View pictures = unready.findViewById(R.id.preview);
        // Checks that Edit sits below the pictures and the name, that the pictures keep a nonzero
        // height, and that they start under the icon.
        assertTrue(edit.isShown() && edit.getTop() >= pictures.getBottom());
        assertTrue(pictures.getHeight() > 0 && pictures.getTop() >= unready.findViewById(R.id.magic).getBottom());
        assertTrue(unready.findViewById(R.id.title).getBottom() <= edit.getTop());
        // Edit and a tap on the pictures both open step 1; Back from step 1 returns to the start
        // page.
        click(unready, R.id.edit);
        assertEquals(1, page(unready).getArguments().getInt("STEP"));
        click(unready, R.id.back);
        assertTrue(page(unready) instanceof StartFragment);
        click(unready, R.id.preview);
        assertEquals(1, page(unready).getArguments().getInt("STEP"));
    }

    @Test
    public void startingANewWorkShowsWhatItNeeds() {
        // A new cube work starts on the create layout, with a count taken from the cube's two
        // sources.
        PictureActivity activity = open("MAGIC", "cube");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.createLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.editLayout).getVisibility());
        assertEquals("This magic needs 2 pictures", ((TextView) activity.findViewById(R.id.step1)).getText().toString());
        // The new work gets the first free cube name and records its magic.
        Save save = activity.getSave();
        assertEquals("cube_1", save.getName());
        assertEquals("cube", save.getMagic());

        // Start opens the first picture step, titled with its source number.
        click(activity, R.id.start);
        assertTrue(page(activity) instanceof PictureFragment);
        assertEquals("Picture 1", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPickedPictureIsCroppedToTheSourceAndShown() throws Exception {
        // The card has a single source, so its one step is also the last.
        PictureActivity activity = open("MAGIC", "card");
        // The picker dialog shows because no app has been remembered yet, and it lists the two
        // apps registered in setUp.
        click(activity, R.id.start);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        RecyclerView apps = (RecyclerView) picker.findViewById(R.id.recycler_view);
        assertEquals(2, apps.getAdapter().getItemCount());
        // Next stays disabled until the step has a picture.
        assertFalse(activity.findViewById(R.id.next).isEnabled());

        // A 640x480 picture, a different shape from the card's 300x200 source, so the crop has to
        // change its size.
        IntentForResult pick = pickAndCrop(activity, 640, 480, Color.GREEN);
        assertFalse(picker.isShowing());
        // Row 1 is the gallery, and the activity keeps the very same pick intent as the one to
        // reuse.
        assertEquals("org.example.gallery.Main", pick.intent.getComponent().getClassName());
        assertSame(pick.intent, activity.lastIntent);

        // The crop result is stored as the source's original at the source's size, 300x200, and
        // the preview shows that bitmap.
        File original = new File(manager.getWorkDir(), "card_1/1/original.jpg");
        Bitmap cropped = BitmapFactory.decodeFile(original.getPath());
        assertEquals(300, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertTrue(activity.findViewById(R.id.next).isEnabled());

        // the camera button asks the remembered app again, without the dialog
        click(activity, R.id.cameraButton);
        // The latest dialog is still the first picker, so no new dialog was shown; the gallery was
        // asked directly.
        assertSame(picker, ShadowDialog.getLatestDialog());
        assertEquals("org.example.gallery.Main", shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theCropScreenGetsTheMaskRatioAndSizeAndCancellingChangesNothing() throws Exception {
        // A cancelled pick starts no crop screen and leaves the step as it was.
        PictureActivity activity = open("MAGIC", "card");
        click(activity, R.id.start);
        TestSupport.clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        click(activity, R.id.cameraButton);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A tall 100x400 picture, far from the source's shape.
        File picture = TestSupport.writeJpeg(new File(app.getCacheDir(), "picked.jpg"), TestSupport.solid(100, 400, Color.GREEN));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop request carries the source's shape as the aspect ratio X of 300, caps the
        // output height at 200, and carries a mask bitmap.
        assertEquals(300f, crop.getFloatExtra("com.talvetor.crop.AspectRatioX", 0), 0);
        assertEquals(200, crop.getIntExtra("com.talvetor.crop.MaxSizeY", 0));
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The mask is 300 px wide, and its centre at (150, 100) is transparent.
        Bitmap mask = crop.getParcelableExtra("com.talvetor.crop.Mask");
        assertEquals(300, mask.getWidth());
        assertEquals(Color.TRANSPARENT, mask.getPixel(150, 100));

        // button2 cancels; the cropper's own result code goes back with no data, and no original
        // is written, Next stays off and the step page stays.
        cropper.findViewById(android.R.id.button2).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(manager.getWorkDir(), "card_1/1/original.jpg").exists());
        assertFalse(activity.findViewById(R.id.next).isEnabled());
        assertTrue(page(activity) instanceof PictureFragment);
    }

    @Test
    public void steppingThroughSavesEachSourcesSlicesAndMarksTheWorkReady() throws Exception {
        // The cube's first source gets a 400x400 red picture.
        PictureActivity activity = open("MAGIC", "cube");
        click(activity, R.id.start);
        pickAndCrop(activity, 400, 400, Color.RED);
        // a slice that cannot be written keeps the step open, says so and lets Next try again
        File source1 = new File(manager.getWorkDir(), "cube_1/1");
        // A directory is placed where slice 0 would be written, so writing that slice fails.
        File blocked = new File(source1, "0.jpg");
        assertTrue(blocked.mkdir());
        click(activity, R.id.next);
        // The failure is reported in a toast; the test waits for it because slicing runs off the
        // main thread.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, page(activity).getArguments().getInt("STEP"));
        assertTrue(activity.findViewById(R.id.next).isEnabled());
        assertTrue(blocked.delete());
        click(activity, R.id.next);
        TestSupport.idleUntil(() -> page(activity).getArguments() != null && page(activity).getArguments().getInt("STEP") == 2);
        // Source 1 of the cube yields four slices, saved as 0.jpg to 3.jpg beside its original.
        for (int i = 0; i < 4; i++) {
            assertTrue(new File(source1, i + ".jpg").exists());
        }
        // The work is not marked ready until the last step has been saved.
        assertNull(manager.loadSave("cube_1").getReady());

        // step 2 has no picture, so the remembered app opens at once
        assertEquals("org.example.gallery.Main", pickAndCrop(activity, 400, 200, Color.BLUE).intent.getComponent().getClassName());

        // Back to step 1, then Next: step 2 shows the picture picked on the earlier visit
        click(activity, R.id.back);
        // Back from step 2 lands on step 1. Next then returns to step 2, where Next is already
        // enabled because the picture chosen earlier is kept.
        assertEquals(1, page(activity).getArguments().getInt("STEP"));
        click(activity, R.id.next);
        TestSupport.idleUntil(() -> page(activity).getArguments() != null && page(activity).getArguments().getInt("STEP") == 2);
        assertTrue(activity.findViewById(R.id.next).isEnabled());

        // the last step is labelled Build; it saves its slices, marks the work ready and opens the build page
        assertEquals("Build", ((Button) activity.findViewById(R.id.next)).getText().toString());
        // Build on the last step waits for both of source 2's slices, the ready flag, an update
        // time and the build page.
        click(activity, R.id.next);
        TestSupport.idleUntil(() -> page(activity) instanceof BuildFragment);
        assertTrue(new File(manager.getWorkDir(), "cube_1/2/0.jpg").exists());
        assertTrue(new File(manager.getWorkDir(), "cube_1/2/1.jpg").exists());
        assertTrue(manager.loadSave("cube_1").getReady());
        assertNotNull(manager.loadSave("cube_1").getUpdated());
    }

    @Test
    public void slicesAreCutFromTheirPolygonsAndTransformedInOrder() {
        // A 200x200 yellow picture. In its top half, x 0..100 is red, x 100..150 is green and x
        // 150..200 is blue; the bottom half stays yellow.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        canvas.drawColor(Color.YELLOW);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(100, 0, 150, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(150, 0, 200, 100, paint);

        // The cube's first source cuts four slices, returned in the source's slice order.
        List<Bitmap> slices = manager.slice(manager.loadMagic("cube").getSources().get(0), picture);
        assertEquals(4, slices.size());
        assertEquals(Color.RED, slices.get(0).getPixel(50, 50));
        // turned a quarter clockwise: the green left half is on top
        assertEquals(Color.GREEN, slices.get(1).getPixel(50, 25));
        // Before the quarter turn the blue half lay on the right; after it, blue is the lower half
        // of the slice.
        assertEquals(Color.BLUE, slices.get(1).getPixel(50, 75));
        // the triangle lands on "dest"; what lay outside it is not taken
        assertEquals(100, slices.get(2).getWidth());
        assertEquals(100, slices.get(2).getHeight());
        assertEquals(Color.YELLOW, slices.get(2).getPixel(50, 30));
        assertEquals(Color.TRANSPARENT, slices.get(2).getPixel(5, 95));
        // scaled by half
        assertEquals(100, slices.get(3).getWidth());
        assertEquals(50, slices.get(3).getHeight());
    }

    @Test
    public void transformParamsThatAreMissingOrUnreadableFallBackToZero() {
        // Slice 2 of source 1 only serves as the slice the transforms are built for.
        Magic.Slice slice = manager.loadMagic("cube").getSources().get(0).getSlices().get(2);
        Bitmap bitmap = TestSupport.solid(100, 50, Color.RED);
        Map<String, Object> params = new HashMap<>();
        // The angle "a quarter" cannot be read as a number, so it counts as 0 and the 100x50
        // bitmap keeps its width of 100.
        params.put("angle", "a quarter");
        Bitmap unturned = new Magic.RotateTransform(slice, params).transform(bitmap);
        assertEquals(100, unturned.getWidth());
        // A 90-degree turn swaps the sides, so the width becomes 50.
        params.put("angle", 90);
        assertEquals(50, new Magic.RotateTransform(slice, params).transform(bitmap).getWidth());
        // With no params at all, the perspective's dest list is empty.
        assertTrue(new Magic.PerspectiveTransform(slice, new HashMap<>()).getDest().isEmpty());
    }
}
