/*
 * Builds printable pages for the host activity's current magic, shows them in a horizontal list
 * and offers three outputs: sharing the page images as JPEGs, sharing or viewing a generated PDF,
 * and printing it. When the view is created, the available page heads are listed; a single head is
 * built at once, and several go through PagePickerDialog first. genPage fills pagePreviews and
 * enables image sharing, then chains into genPdf, which writes the PDF, stores it in pdfFile and
 * enables printing and PDF sharing, so each button becomes usable only after the step it depends
 * on has succeeded. Both steps show a non-cancellable progress dialog and run their Single from a
 * Handler post on the main thread. The print adapter, drawPage and processPdf all render from the
 * same pagePreviews list.
 */
package com.talvetor.magiccube.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.PageViewAdapter;
import com.talvetor.magiccube.PictureActivity;
import com.talvetor.magiccube.R;
import com.talvetor.magiccube.model.Page;
import com.talvetor.magiccube.model.PagePreview;
import com.talvetor.magiccube.service.MagicManager;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import com.afollestad.materialdialogs.MaterialDialog;
import d.e.b.PictureSaver;
import com.mikepenz.iconics.IconicsDrawable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.observers.DisposableSingleObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BuildFragment extends Fragment {

    private static final String TAG = "BuildFragment";
    private static final int SHARE_OR_VIEW_PDF = 1011;
    /**
     * Host activity, set in onAttach and cleared in onDetach; it supplies the name and magic name
     * used for building, for file names and for the share text.
     */
    private PictureActivity mActivity;
    /**
     * The same list object is handed to PageViewAdapter and read by processPdf, drawPage and the
     * print adapter, so it is cleared and refilled rather than replaced.
     */
    private List<PagePreview> pagePreviews = new LinkedList<PagePreview>();
    private PageViewAdapter mAdapter;
    private Button mPrint;
    private Button mShare;
    private Button mSharePdf;

    private RecyclerView mRecyclerView;
    /**
     * Last PDF written by processPdf; it stays null until genPdf succeeds, and sharePdf does
     * nothing while it is null.
     */
    private File pdfFile;

    // Adds one copy of the intent per activity able to handle it, each bound to that activity's package.
    private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        // Flags of 0 leave out MATCH_DEFAULT_ONLY, so matching activities are returned whether or
        // not they declare the default category.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            // The copy constructor keeps the action, type and extras, including the stream URI,
            // and setPackage then limits each copy to one app.
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
            Log.d(TAG, "Intent: " + intent.getAction() + " package: " + packageName);
        }
        return list;
    }

    /**
     * Builds the pages for the chosen head, shows them and then starts PDF generation; on failure
     * it shows the error text and leaves the buttons as they were.
     */
    private void genPage(Page.Head head) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // Not cancellable, so the dialog stays up until one of the observer callbacks dismisses
        // it.
        builder.cancelable(false);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.content(R.string.generating);
        builder.progress(true, 0);

        final MaterialDialog dialog = builder.show();
        // The Single below has no subscribeOn, so the build runs inside this main-thread callback;
        // posting it 100 ms later gives the progress dialog a chance to appear before the blocking
        // work starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Single.create routes anything thrown inside subscribe to onError, so a failing
                // MagicManager.build reaches the handler below.
                BuildFragment.this.build(head.getPath()).subscribeWith(new DisposableSingleObserver<List<PagePreview>>() {

                    @Override
                    public void onError(Throwable e) {
                        // UI is touched only while the fragment is attached, because getContext()
                        // returns null after detach.
                        if (BuildFragment.this.isAdded()) {
                            Toast.makeText(BuildFragment.this.getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            dialog.dismiss();

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(List<PagePreview> value) {
                        BuildFragment.this.pagePreviews.clear();
                        BuildFragment.this.pagePreviews.addAll(value);
                        BuildFragment.this.mAdapter.notifyDataSetChanged();

                        // Image sharing needs only the bitmaps, so it is enabled before any PDF
                        // exists.
                        mShare.setEnabled(true);

                        // PDF generation reads pagePreviews, so it must come after the refill
                        // above.
                        genPdf(head);

                        dialog.dismiss();
                    }
                });
            }
        }, 100);
    }

    /**
     * Writes the current previews to a PDF for this head, using the same dialog-then-post pattern
     * as genPage; success records the file and enables printing and PDF sharing.
     */
    private void genPdf(Page.Head head) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.cancelable(false);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.content(R.string.process_pdf);
        builder.progress(true, 0);

        final MaterialDialog dialog = builder.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BuildFragment.this.processPdf(head).subscribeWith(new DisposableSingleObserver<File>() {

                    @Override
                    public void onError(Throwable e) {
                        if (BuildFragment.this.isAdded()) {
                            Toast.makeText(BuildFragment.this.getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            dialog.dismiss();

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(File value) {
                        pdfFile = value;

                        mPrint.setEnabled(true);
                        mSharePdf.setEnabled(true);

                        dialog.dismiss();
                    }
                });
            }
        }, 100);
    }

    /**
     * Starts a system print job over the previews, proposing A4 colour at 300 by 300 dpi with no
     * minimum margins as defaults, which the print dialog can still change.
     */
    private void print() {
        PrintManager printManager = (PrintManager) getContext()
                .getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300))
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // The adapter reads the page count from pagePreviews when it is constructed here, so the
        // job covers the list as it is when printing starts.
        printManager.print(jobName, new MyPrintDocumentAdapter(getContext()), attributes);
    }

    private File processPdfx(Page.Head head) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.cancelable(false);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.content(R.string.process_pdf);
        builder.progress(true, 0);

        final MaterialDialog dialog = builder.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        PdfDocument document = new PdfDocument();

        int currentPage = 0;
        for (int n = 0; n < pagePreviews.size(); n++) {

            Bitmap bitmap = pagePreviews.get(n).getBitmap();

            int pageNumber = ++currentPage;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo
                    .Builder(bitmap.getWidth(), bitmap.getHeight(), pageNumber).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            canvas.drawPaint(paint);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            document.finishPage(page);
        }

        File pdfDir = new File(MagicManager.getInstance(getContext()).getWorkDir(), mActivity.getName() + File.separator + "pdf");
        if (!pdfDir.exists()) pdfDir.mkdirs();
        File pdf = new File(pdfDir, mActivity.getName() + "_" + head.getPath() + ".pdf");

        try (OutputStream out = new FileOutputStream(pdf)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        document.close();

        return pdf;
    }

    /**
     * Offers the PDF through one chooser that lists both apps accepting it as a share and apps
     * that can open it for viewing.
     */
    private void sharePdf() {
        if (pdfFile != null) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", pdfFile);
            } else {
                uri = Uri.fromFile(pdfFile);
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            targetedShareIntents = addIntentsToList(getContext(), targetedShareIntents, shareIntent);

            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            // A viewer opens the intent's data, and needs leave to read it.
            viewIntent.setDataAndType(uri, "application/pdf");
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            viewIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // Viewer intents are appended after the send intents, so the last entry is a viewer
            // whenever any viewer exists.
            targetedShareIntents = addIntentsToList(getContext(), targetedShareIntents, viewIntent);

            Intent chooserIntent = null;
            if (targetedShareIntents.size() > 0) {
                // createChooser takes one base intent, so the last targeted intent is removed to
                // serve as the base and the rest go into EXTRA_INITIAL_INTENTS. For example, two
                // send targets and one viewer give the viewer as the base and the two send intents
                // as the extra entries.
                chooserIntent =
                        Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1),
                                getContext().getString(R.string.share_pdf));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
            }

            // When no app matches, the list is empty, no chooser is built and the click does
            // nothing visible.
            if (chooserIntent != null) {
                startActivity(chooserIntent);
            }
        }
    }

    /**
     * Wraps MagicManager.build for the host's name, magic name and the head path in a Single that
     * emits the previews. mActivity is read when the Single is subscribed, not when it is created,
     * and the work runs on the subscribing thread.
     */
    protected Single<List<PagePreview>> build(final String path) {
        return Single.create(new SingleOnSubscribe<List<PagePreview>>() {
            @Override
            public void subscribe(final SingleEmitter<List<PagePreview>> emitter) {
                List<PagePreview> previews = MagicManager.getInstance(mActivity)
                        .build(mActivity.getName(), mActivity.getMagicName(), path);
                emitter.onSuccess(previews);
            }
        });
    }

    /**
     * Renders preview n, a 0-based index into pagePreviews, onto a page the print adapter started
     * at that bitmap's size. The canvas is first filled with a default Paint, and then the bitmap
     * is drawn at the top-left corner, where it spans the page.
     */
    public void drawPage(PdfDocument.Page page, int n) {
        Bitmap bitmap = pagePreviews.get(n).getBitmap();

        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        canvas.drawPaint(paint);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a PictureActivity can host this fragment; any other host fails here at attach time
        // rather than at the first use of mActivity.
        if (context instanceof PictureActivity) {
            mActivity = (PictureActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PicActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_pic_build, container, false);

        // Print and PDF sharing wait for genPdf, and image sharing waits for genPage.
        mPrint = v.findViewById(R.id.print);
        mPrint.setEnabled(false);
        mSharePdf = v.findViewById(R.id.share_pdf);
        mSharePdf.setEnabled(false);
        mShare = v.findViewById(R.id.share);
        mShare.setEnabled(false);
        mPrint.setOnClickListener(view -> {
            BuildFragment.this.print();
        });

        mActivity.setTitle("Build");

        mRecyclerView = v.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        IconicsDrawable printDrawable = new IconicsDrawable(getContext());
        printDrawable.icon(GoogleMaterial.Icon.gmd_print);
        printDrawable.color(Color.WHITE);
        printDrawable.sizeDp(24);

        mPrint.setCompoundDrawables(printDrawable, null, null, null);

        // The fragment instance, and this list with it, can outlive its view, so the list is
        // emptied to keep a recreated view from showing the previews of an earlier build.
        pagePreviews.clear();

        // Heads are listed on every view creation, so coming back to this screen builds the pages
        // again.
        final List<Page.Head> pages = MagicManager.getInstance(mActivity).listPages(mActivity.getMagicName());
        if (!pages.isEmpty()) {
            if (pages.size() == 1) {
                genPage(pages.get(0));
            } else {
                // With several heads, the user picks one; the picker is dismissed before genPage
                // shows its own progress dialog.
                final PagePickerDialog dialog = new PagePickerDialog(mActivity, mActivity.getMagicName());

                dialog.setOnPageClickListener(new PagePickerDialog.OnPageClickListener() {

                    @Override
                    public void onClick(Page.Head head) {
                        dialog.dismiss();
                        genPage(head);
                    }
                });
                dialog.show();
            }
        } else {
            // With no heads, nothing is built and all three buttons stay disabled.
            Toast.makeText(getContext(), R.string.no_printout_available, Toast.LENGTH_LONG).show();
        }

        mSharePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sharePdf();
                    }
                }, 100);
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(BuildFragment.this.getContext());
                        builder.cancelable(false);
                        builder.widgetColorRes(R.color.colorPrimary);
                        builder.content(R.string.save_image_file);
                        builder.progress(true, 0);

                        final MaterialDialog dialog = builder.show();

                        // Bitmaps are collected in display order and saved by PictureSaver under
                        // the activity name with the tag "build"; the listener then receives the
                        // saved pictures.
                        List<Bitmap> bitmapList = new LinkedList<Bitmap>();

                        for (PagePreview previewItem : pagePreviews) {
                            bitmapList.add(previewItem.getBitmap());
                        }
                        new PictureSaver(mActivity, new PictureSaver.Listener() {

                            @Override
                            public void onPictureSaved(List<PictureSaver.SavedPicture> result) {
                                dialog.dismiss();
                                // A null result shares nothing, but the progress dialog has
                                // already been dismissed.
                                if (result != null) {
                                    // Several pictures need ACTION_SEND_MULTIPLE with a URI list;
                                    // otherwise a single ACTION_SEND carries the one URI.
                                    if (result.size() > 1) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are " + mActivity.getName() + " print out files.");
                                        shareIntent.setType("image/jpeg");
                                        ArrayList<Uri> images = new ArrayList<Uri>();

                                        for (PictureSaver.SavedPicture pic :
                                                result) {
                                            images.add(pic.getUri());
                                        }

                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
                                        startActivity(shareIntent);
                                    } else {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("image/jpeg");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, result.get(0).getUri());
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is a " + mActivity.getName() + " print out file.");

                                        startActivity(shareIntent);
                                    }
                                }
                            }
                        }).execute(bitmapList, mActivity.getName(), "build");
                    }
                }, 100);
            }
        });

        // The adapter is created only after genPage has been called. This works because genPage
        // posts its work to the main thread, so onSuccess cannot run before this method returns.
        mAdapter = new PageViewAdapter(mActivity, pagePreviews);

        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that the fragment keeps no reference to an activity it is no longer attached
        // to.
        mActivity = null;
    }

    /**
     * Renders each preview as one PDF page numbered from 1, with the page's size in points equal
     * to the bitmap's size in pixels; for example, a 1240x1754 bitmap gives a 1240x1754-point
     * page. The file is workDir/<name>/pdf/<name>_<head path>.pdf, so the name "cube" and head
     * path "a" give cube/pdf/cube_a.pdf, and building the same head again overwrites it.
     */
    protected Single<File> processPdf(Page.Head head) {
        return Single.create(new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(final SingleEmitter<File> emitter) {
                PdfDocument document = new PdfDocument();

                for (int n = 0; n < pagePreviews.size(); n++) {

                    Bitmap bitmap = pagePreviews.get(n).getBitmap();

                    int pageNumber = n + 1;
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo
                            .Builder(bitmap.getWidth(), bitmap.getHeight(), pageNumber).create();
                    PdfDocument.Page page = document.startPage(pageInfo);

                    Canvas canvas = page.getCanvas();
                    Paint paint = new Paint();
                    canvas.drawPaint(paint);

                    paint.setColor(Color.BLUE);
                    canvas.drawBitmap(bitmap, 0, 0, null);

                    document.finishPage(page);
                }

                File pdfDir = new File(MagicManager.getInstance(BuildFragment.this.getContext()).getWorkDir(), mActivity.getName() + File.separator + "pdf");
                // Creates the name/pdf folders the first time a PDF is written.
                if (!pdfDir.exists()) pdfDir.mkdirs();
                File pdf = new File(pdfDir, mActivity.getName() + "_" + head.getPath() + ".pdf");

                try (OutputStream out = new FileOutputStream(pdf)) {
                    document.writeTo(out);
                } catch (IOException e) {
                    e.printStackTrace();
                    // genPdf's onError shows the error, and print and share-PDF stay disabled.
                    document.close();
                    emitter.onError(e);
                    return;
                }

                // Closed on success as well, which releases the document before the file is
                // reported.
                document.close();

                emitter.onSuccess(pdf);
            }
        });
    }

    /**
     * Serves the print framework: onLayout reports the page count, and onWrite renders the
     * requested pages from pagePreviews into the destination the framework supplies.
     */
    class MyPrintDocumentAdapter extends PrintDocumentAdapter {

        Context context;
        /**
         * The 4 is replaced by the preview count in the constructor.
         */
        int totalpages = 4;
        PdfDocument myPdfDocument;

        MyPrintDocumentAdapter(Context context) {
            this.context = context;
            // Captured once, so previews added or removed later are not seen by this print job.
            totalpages = pagePreviews.size();
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callback,
                             Bundle metadata) {

            // A fresh document is made on every layout pass. onWrite closes and clears the previous
            // one, a cancelled pass closes its own, and one left by a pass with no write is closed
            // here first.
            if (myPdfDocument != null) {
                myPdfDocument.close();
            }
            // PrintedPdfDocument is set up from the attributes chosen in the print dialog, while
            // onWrite gives each page the size of its bitmap.
            myPdfDocument = new PrintedPdfDocument(context, newAttributes);

            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                myPdfDocument.close();
                myPdfDocument = null;
                return;
            }

            // With zero previews, the layout fails and this message is passed to the framework.
            if (totalpages > 0) {
                PrintDocumentInfo.Builder builder = new PrintDocumentInfo
                        .Builder("MagicCube.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(totalpages);

                PrintDocumentInfo info = builder.build();
                // Passing true marks the content as changed, so the framework asks for a write
                // after this layout.
                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }

        }

        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            // Indices here are 0-based, like PageRange values, while the PDF page number is
            // 1-based.
            for (int i = 0; i < totalpages; i++) {

                if (pageInRange(pageRanges, i)) {
                    Bitmap bitmap = pagePreviews.get(i).getBitmap();

                    int pageNumber = i + 1;
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo
                            .Builder(bitmap.getWidth(), bitmap.getHeight(), pageNumber).create();
                    PdfDocument.Page page = myPdfDocument.startPage(pageInfo);

                    // Checked after startPage, so a cancelled write drops the started page
                    // together with the whole document.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        myPdfDocument.close();
                        myPdfDocument = null;
                        return;
                    }

                    drawPage(page, i);

                    myPdfDocument.finishPage(page);
                }
            }

            // Both outcomes release the document in the finally block, and a failure returns
            // before onWriteFinished is called.
            try {
                myPdfDocument.writeTo(new FileOutputStream(
                        destination.getFileDescriptor()));
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                myPdfDocument.close();
                myPdfDocument = null;
            }

            // Reports exactly the requested ranges as written.
            callback.onWriteFinished(pageRanges);
        }


        /**
         * Ranges are inclusive at both ends. With ranges 0-1 and 3-3, pages 0, 1 and 3 match and
         * page 2 does not; an empty array matches nothing.
         */
        private boolean pageInRange(PageRange[] pageRanges, int page) {
            for (int i = 0; i < pageRanges.length; i++) {
                if ((page >= pageRanges[i].getStart()) &&
                        (page <= pageRanges[i].getEnd()))
                    return true;
            }
            return false;
        }
    }
}
