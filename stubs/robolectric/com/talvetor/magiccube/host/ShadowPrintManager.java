/*
 * Host stand-in, for tests and the start run only: under Robolectric PrintManager.print returns
 * null and never calls the adapter. This shadow plays the print spooler: onStart, onLayout with
 * the requested attributes, then onWrite of all pages into a file under the cache dir, and
 * onFinish. It keeps the last job's file and outcome.
 */
package com.talvetor.magiccube.host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;

@Implements(PrintManager.class)
public class ShadowPrintManager {

    private static File lastDocument;
    private static String lastFailure;

    /** The file the last job wrote, or null when it failed before writing. */
    public static File getLastDocument() {
        return lastDocument;
    }

    /** Why the last job's layout or write failed, or null. */
    public static String getLastFailure() {
        return lastFailure;
    }

    @Resetter
    public static void reset() {
        lastDocument = null;
        lastFailure = null;
    }

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        reset();
        CancellationSignal signal = new CancellationSignal();
        PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        documentAdapter.onStart();
        documentAdapter.onLayout(null, attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                layout[0] = info;
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                lastFailure = String.valueOf(error);
            }
        }, new Bundle());
        if (layout[0] != null) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), printJobName + ".pdf");
            try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE)) {
                documentAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, signal,
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                lastDocument = file;
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                lastFailure = String.valueOf(error);
                            }
                        });
            } catch (IOException e) {
                lastFailure = e.toString();
            }
        }
        documentAdapter.onFinish();
        return null;
    }
}
