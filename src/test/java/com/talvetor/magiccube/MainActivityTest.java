/*
 * Exercises the main screen under Robolectric: the launch splash, the list of saved works, the
 * picker that starts a new work, and the sponsored list. It also checks MagicManager's listing of
 * saves and magics directly. Each test writes its works to disk with TestSupport.makeWork before
 * building the activity. The gone_1 test reads the row count without idling, which shows the list
 * is filled while the activity is set up. Later changes only show after the main looper runs, so
 * tests idle or call TestSupport.idleUntil before they inspect rows.
 */
package com.talvetor.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.service.MagicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Launch, saved works, opening one, a new work from the picker, and the sponsored items. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application for the current test; works are written under its files, and
     * MagicManager is obtained for it.
     */
    private Application app;

    @Before
    public void setUp() {
        // prepareHost has to run before any activity is built, so that file URIs are resolved
        // against this test's files dir and not one left from an earlier test.
        app = RuntimeEnvironment.getApplication();
        TestSupport.prepareHost(app);
    }

    @Test
    public void launchShowsSplashThenOpensMainActivity() {
        // Taken before the build, so the measured span covers the splash animations that run
        // during set-up.
        long start = SystemClock.uptimeMillis();
        // Robolectric plays the animations through, advancing the clock, while the activity is set up
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // the reveal, the logo and the title each last 1000 ms, and only then is MainActivity started
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        // After the animations the title is found by its text in the splash window and must still
        // be visible, not faded out.
        TextView title = TestSupport.findText(splash.getWindow().getDecorView(), "Magic Cube");
        assertEquals(View.VISIBLE, title.getVisibility());
        // Once the splash has handed over, MainActivity is the next activity started and the
        // splash has finished itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedWorksShowTitleIconAndOriginalsAndFollowUpdates() throws Exception {
        // The cube work is ready and has one original per source: red for source 1, blue for
        // source 2. The card work is not ready and has a single green original.
        TestSupport.makeWork(app, "cube_1", "cube", true, Color.RED, Color.BLUE);
        TestSupport.makeWork(app, "card_1", "card", false, Color.GREEN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.saved_list);

        // Both rows must exist, and the icon of row 1 must be loaded, because that icon's width is
        // measured next. The card sits at position 0 and the cube at position 1, as the titles
        // below confirm.
        TestSupport.idleUntil(() -> list.getChildCount() == 2 && iconLoaded(list.getChildAt(1)));
        View cube = list.getChildAt(1);
        assertEquals("card_1", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("cube_1", ((TextView) cube.findViewById(R.id.title)).getText().toString());
        // the cube's icon is a 64 px square from its assets; the placeholder is 48 px
        assertEquals(64, ((BitmapDrawable) ((ImageView) cube.findViewById(R.id.magic)).getDrawable()).getBitmap().getWidth());
        // two originals side by side
        Bitmap preview = TestSupport.draw(cube.findViewById(R.id.preview));
        // The sample points sit at a quarter and three quarters of the width, the middle of the
        // left and right halves where the two originals are drawn.
        assertTrue(TestSupport.near(Color.RED, preview.getPixel(preview.getWidth() / 4, preview.getHeight() / 2)));
        assertTrue(TestSupport.near(Color.BLUE, preview.getPixel(preview.getWidth() * 3 / 4, preview.getHeight() / 2)));
        // the same row bound again to another save shows that save's original alone
        ((SavedRecyclerViewAdapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(cube), 0);
        preview = TestSupport.draw(cube.findViewById(R.id.preview));
        assertTrue(TestSupport.near(Color.GREEN, preview.getPixel(preview.getWidth() / 4, preview.getHeight() / 4)));

        // This work is written after the activity is up, and the adapter count still reaches 3
        // without a rebuild, so the list follows changes to the saves.
        TestSupport.makeWork(app, "card_2", "card", false, Color.YELLOW);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * True once the row's icon is the 64 px bitmap loaded from the magic's assets, as opposed to
     * the 48 px placeholder.
     */
    private static boolean iconLoaded(View row) {
        ImageView icon = row.findViewById(R.id.magic);
        return icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64;
    }

    @Test
    public void aSaveWhoseMagicIsGoneIsListedAndATapHandsOnItsName() throws Exception {
        // The magic is unknown, so makeWork writes no originals and only the save itself.
        TestSupport.makeWork(app, "gone_1", "no-such-magic", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.saved_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // Even with no magic to load, tapping the row starts PictureActivity with the save's name
        // in the NAME extra.
        TestSupport.clickRow(list, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("gone_1", opened.getStringExtra("NAME"));
    }

    @Test
    public void newWorkPicksAMagicAndOpensIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap shows the magic picker dialog; idling lets it appear before it is looked up.
        main.findViewById(R.id.new_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView magics = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // One row per magic, card and cube. Row 1 is the cube, which is why the intent below
        // carries MAGIC "cube".
        assertEquals(2, magics.getAdapter().getItemCount());
        TestSupport.clickRow(magics, 1);
        // The dialog's views are still reachable after the tap, so the row labels can be checked
        // once the dialog has closed.
        assertNotNull(TestSupport.findText(magics, "Greeting Card"));
        assertNotNull(TestSupport.findText(magics, "Photo Cube"));

        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cube", opened.getStringExtra("MAGIC"));
    }

    @Test
    public void sponsoredListShowsAnAdSlotAndAnAdsCard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sponsored = main.findViewById(R.id.sponsored_list);
        // Idling lets the list lay out, so both rows are children that can be inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, sponsored.getChildCount());
        // Row 0 wraps a NativeExpressAdView as its first child. Row 1 is a card with a banner view
        // and the name "Sponsored".
        assertTrue(((ViewGroup) sponsored.getChildAt(0)).getChildAt(0) instanceof NativeExpressAdView);
        assertNotNull(sponsored.getChildAt(1).findViewById(R.id.banner));
        assertEquals("Sponsored", ((TextView) sponsored.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void listingSkipsFoldersWithoutSaveAndReadsEveryMagic() throws Exception {
        // The same manager that the activities read from, used here without any screen.
        MagicManager manager = MagicManager.getInstance(app);
        // No colours are given, so cube_1 is a save without originals, and its ready flag is null.
        TestSupport.makeWork(app, "cube_1", "cube", null);
        // A cube_2 folder with a source folder but no save; listSaves leaves it out and loadSave
        // returns null for it.
        new File(manager.getWorkDir(), "cube_2/1").mkdirs();

        assertEquals(1, manager.listSaves().size());
        assertEquals("cube_1", manager.listSaves().get(0).getName());
        assertNull(manager.loadSave("cube_2"));
        assertNull(manager.loadMagic("no-such-magic"));
        List<String> paths = new ArrayList<>();
        for (Magic magic : manager.listMagics()) {
            paths.add(magic.getPath() + ":" + magic.getSources().size());
        }
        // Each magic is read with its number of sources, card first. A cube work already exists as
        // cube_1 and a folder named cube_2 is present, so the first free name for a new cube work
        // is cube_3.
        assertEquals(List.of("card:1", "cube:2"), paths);
        // a new work takes the first free folder
        assertEquals("cube_3", manager.newSave(manager.loadMagic("cube")).getName());
    }
}
