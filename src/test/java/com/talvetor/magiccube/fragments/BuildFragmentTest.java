/*
 * Tests the build page of a ready work: the layout picker, the page previews, the PDF it writes,
 * printing, and sharing the PDF or the page images. buildPage saves a work's slices as
 * MagicManager cuts them from solid pictures, then opens the work and taps Build. built also picks
 * a layout, then waits until Print is enabled, which the tests take to mean the PDF has been
 * written. Printing goes through the ShadowPrintManager, whose last document or failure the tests
 * read. Sharing is checked through the intents the activity starts.
 */
package com.talvetor.magiccube.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.PictureActivity;
import com.talvetor.magiccube.R;
import com.talvetor.magiccube.TestSupport;
import com.talvetor.magiccube.host.ShadowPrintManager;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Page;
import com.talvetor.magiccube.service.MagicManager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Build the printout, print it, share the PDF, share the images. */
@RunWith(RobolectricTestRunner.class)
public class BuildFragmentTest {

    /**
     * Colours expected on the built pages, compared with near because the slices were stored as
     * JPEG.
     */
    private static final int PAGE = 0xFFE3F2FD;
    private static final int MARK = 0xFF9C27B0;

    private Application app;
    private MagicManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.prepareHost(app);
        manager = MagicManager.getInstance(app);
    }

    /** A ready work whose slices were saved in solid colours, one colour per source. */
    private PictureActivity buildPage(String name, String magicName, int... colors) throws Exception {
        // Each source with a colour gets its slices, cut by MagicManager from a solid picture of
        // the source's size and written as 0.jpg, 1.jpg and so on in slice order.
        Magic magic = manager.loadMagic(magicName);
        for (int s = 0; s < colors.length; s++) {
            Magic.Source source = magic.getSources().get(s);
            List<Bitmap> slices = manager.slice(source, TestSupport.solid(source.getWidth(), source.getHeight(), colors[s]));
            for (int i = 0; i < slices.size(); i++) {
                TestSupport.writeJpeg(new File(manager.getWorkDir(), name + "/" + source.getId() + "/" + i + ".jpg"), slices.get(i));
            }
        }
        // The save is written after the slices, marked ready, so that the Build button is offered.
        TestSupport.makeWork(app, name, magicName, true);
        Intent intent = new Intent(app, PictureActivity.class).putExtra("NAME", name);
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        // Tapping Build opens the build page; idling lets the fragment and any layout dialog
        // appear.
        activity.findViewById(R.id.build).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The build page of the work, with the layout at that position picked when asked for, after the PDF is written. */
    private PictureActivity built(String name, String magicName, int layout, int... colors) throws Exception {
        PictureActivity activity = buildPage(name, magicName, colors);
        // A negative layout skips the dialog; this is for magics that are built without asking.
        if (layout >= 0) {
            TestSupport.clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), layout);
        }
        awaitPdf(activity);
        return activity;
    }

    /**
     * Print is only enabled once the PDF has been written, so it serves as the sign that building
     * is done.
     */
    private static void awaitPdf(PictureActivity activity) throws InterruptedException {
        TestSupport.idleUntil(() -> activity.findViewById(R.id.print).isEnabled());
    }

    /**
     * Only rows that are laid out as children are collected.
     */
    private static List<Bitmap> previews(PictureActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            bitmaps.add(((BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.preview)).getDrawable()).getBitmap());
        }
        return bitmaps;
    }

    /**
     * Loads the PDF with PDFBox, counts its pages and closes it.
     */
    private static int pdfPages(File file) throws Exception {
        try (PDDocument document = Loader.loadPDF(file)) {
            return document.getNumberOfPages();
        }
    }

    @Test
    public void buildingPlacesEachFaceAsTheLayoutSaysAndWritesThePdf() throws Exception {
        // The cube offers two layouts. Share is disabled until a layout has been built, and layout
        // 0 is the net.
        PictureActivity activity = buildPage("cube_1", "cube", Color.RED, Color.BLUE);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView layouts = (RecyclerView) picker.findViewById(R.id.recycler_view);
        assertEquals(2, layouts.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.share).isEnabled());
        TestSupport.clickRow(layouts, 0);
        awaitPdf(activity);

        assertTrue(activity.findViewById(R.id.share_pdf).isEnabled());
        assertTrue(activity.findViewById(R.id.share).isEnabled());
        List<Bitmap> previews = previews(activity);
        // The net yields a single 400x300 page.
        assertEquals(1, previews.size());
        Bitmap page = previews.get(0);
        assertEquals(400, page.getWidth());
        assertEquals(300, page.getHeight());
        // a slice at grid 50, scale 0.5; the page's picture around it; a section's faces at its offset
        assertTrue(TestSupport.near(Color.RED, page.getPixel(25, 25)));
        assertTrue(TestSupport.near(PAGE, page.getPixel(150, 20)));
        assertTrue(TestSupport.near(Color.BLUE, page.getPixel(225, 125)));
        assertTrue(TestSupport.near(Color.BLUE, page.getPixel(350, 150)));
        // the face's own scale transform halved its slice before it was placed
        assertTrue(TestSupport.near(PAGE, page.getPixel(275, 125)));
        // The point near the page's lower right corner is expected to be the mark colour.
        assertTrue(TestSupport.near(MARK, page.getPixel(370, 270)));

        // The PDF is written as <name>_<layout path>.pdf under the work's pdf folder.
        File pdf = new File(manager.getWorkDir(), "cube_1/pdf/cube_1_net.pdf");
        assertEquals(1, pdfPages(pdf));
    }

    @Test
    public void aMagicWithOneLayoutBuildsWithoutAsking() throws Exception {
        // The card has one layout. The latest dialog has no layout list, and building starts on
        // its own.
        PictureActivity activity = buildPage("card_1", "card", Color.GREEN);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view));
        awaitPdf(activity);
        Bitmap page = previews(activity).get(0);
        // The card's page is 400 px tall. Its top part is plain white, and its faces appear
        // further down.
        assertEquals(400, page.getHeight());
        // no "file": no picture behind the faces
        assertEquals(Color.WHITE, page.getPixel(150, 100));
        assertTrue(TestSupport.near(Color.GREEN, page.getPixel(150, 300)));
    }

    @Test
    public void printWritesOnePagePerPreview() throws Exception {
        // The stickers layout has two pages, and the printed document has one page for each of
        // them.
        PictureActivity activity = built("cube_1", "cube", 1, Color.RED, Color.BLUE);
        activity.findViewById(R.id.print).performClick();

        assertNull(ShadowPrintManager.getLastFailure());
        assertEquals(2, pdfPages(ShadowPrintManager.getLastDocument()));
    }

    @Test
    public void sharePdfOffersItsUriToEveryAppThatSendsOrViewsPdfs() throws Exception {
        // With no app registered to send or view PDFs, sharing starts no activity.
        PictureActivity activity = built("cube_1", "cube", 0, Color.RED, Color.BLUE);
        activity.findViewById(R.id.share_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One app is registered that views PDFs at the work's content URI and one that sends PDFs.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf");
        Uri pdf = Uri.parse("content://com.talvetor.magiccube.provider/magics/cube_1/pdf/cube_1_net.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(pdf, "application/pdf");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, TestSupport.resolveInfo("org.example.mail", "Mail"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, TestSupport.resolveInfo("org.example.reader", "Reader"));
        activity.findViewById(R.id.share_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The chooser's main intent targets the viewer and the mail app is offered as an extra.
        // The viewer receives the URI as data with read permission, and the sender receives it as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent main = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("org.example.reader", main.getPackage());
        assertEquals(1, others.length);
        assertEquals("org.example.mail", ((Intent) others[0]).getPackage());
        // a viewer opens the intent's data, which it may read
        assertEquals(pdf, main.getData());
        assertTrue((main.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(pdf, ((Intent) others[0]).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSendsEveryPageAsAnImage() throws Exception {
        // Two sticker pages are shared together as ACTION_SEND_MULTIPLE, one content URI per page
        // image under build/. Page 1 was saved 200 px wide.
        PictureActivity stickers = built("cube_1", "cube", 1, Color.RED, Color.BLUE);
        stickers.findViewById(R.id.share).performClick();
        TestSupport.idleUntil(() -> shadowOf(stickers).peekNextStartedActivity() != null);
        Intent many = shadowOf(stickers).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        ArrayList<Uri> uris = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content://com.talvetor.magiccube.provider/magics/cube_1/build/1.jpg", uris.get(1).toString());
        assertEquals(200, android.graphics.BitmapFactory.decodeFile(new File(manager.getWorkDir(), "cube_1/build/1.jpg").getPath()).getWidth());

        // A single page is shared with plain ACTION_SEND and its one URI.
        PictureActivity card = built("card_1", "card", -1, Color.GREEN);
        card.findViewById(R.id.share).performClick();
        TestSupport.idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent one = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("content://com.talvetor.magiccube.provider/magics/card_1/build/0.jpg", one.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void thePrintAdapterWritesOnlyTheAskedPagesAndFailsWithNone() throws Exception {
        // The adapter is driven by hand: onLayout with no old attributes and a callback that
        // ignores results, then onWrite into a PDF in the cache dir.
        PictureActivity activity = built("cube_1", "cube", 1, Color.RED, Color.BLUE);
        BuildFragment fragment = (BuildFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        File file = new File(app.getCacheDir(), "pages.pdf");
        PrintDocumentAdapter adapter = fragment.new MyPrintDocumentAdapter(activity);
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
        }, new Bundle());
        // A one-element array lets the anonymous callback hand back the ranges it reports.
        PageRange[][] written = new PageRange[1][];
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
            // Only page range 1..1 is asked for, so the written file has a single page and the
            // callback reports that same range.
            adapter.onWrite(new PageRange[]{new PageRange(1, 1)}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    written[0] = pages;
                }
            });
        }
        assertArrayEquals(new PageRange[]{new PageRange(1, 1)}, written[0]);
        assertEquals(1, pdfPages(file));

        // An adapter made from a new BuildFragment that was never built has no pages; printing
        // with it fails with the zero-page message and writes no document.
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print("none", new BuildFragment().new MyPrintDocumentAdapter(activity), attributes);
        assertEquals("Page count is zero.", ShadowPrintManager.getLastFailure());
        assertNull(ShadowPrintManager.getLastDocument());
    }

    @Test
    public void layoutsAreListedPerMagic() {
        // Each layout head is listed as path, name and page count. The cube has the net with one
        // page and stickers with two, the card has one head, and an unknown magic has none.
        List<String> heads = new ArrayList<>();
        for (Page.Head head : manager.listPages("cube")) {
            heads.add(head.getPath() + ":" + head.getName() + ":" + head.getPages().size());
        }
        assertEquals(List.of("net:Cube net:1", "stickers:Stickers:2"), heads);
        assertEquals(1, manager.listPages("card").size());
        assertTrue(manager.listPages("no-such-magic").isEmpty());
    }
}
