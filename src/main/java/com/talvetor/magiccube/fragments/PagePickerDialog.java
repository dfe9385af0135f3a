/*
 * Builds a dialog that lists the pages of one named magic in a two-column grid and passes a tapped
 * page to a listener. The constructor loads the magic through MagicManager, copies its page heads
 * into the shared list and wires the inner PageAdapter, which reads that same list, into the
 * RecyclerView of the custom layout. Tapping a row calls the listener but leaves the dialog open.
 * Any dialog button closes it through the onAny callback, and dismiss() closes it from code.
 */
package com.talvetor.magiccube.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.R;
import com.talvetor.magiccube.model.Page;
import com.talvetor.magiccube.service.MagicManager;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.LinkedList;
import java.util.List;

public class PagePickerDialog {
    private static final String TAG = "PagePickerDialog";

    private MaterialDialog.Builder builder;
    private MaterialDialog dialog;

    private Context context;

    /**
     * Filled once in the constructor and read by the adapter by position, so its order is the
     * order rows appear in.
     */
    private List<Page.Head> pages = new LinkedList<>();
    private PageAdapter mAdapter;
    private OnPageClickListener onPageClickListener;

    public PagePickerDialog(Context context, String magicName) {
        this.context = context;
        builder = new MaterialDialog.Builder(context);
        builder.title(R.string.select_page);
        // With cancelable off, back and outside touches do not close the dialog. With autoDismiss
        // off, buttons do not close it by themselves, which is why onAny below dismisses
        // explicitly.
        builder.cancelable(false);
        builder.autoDismiss(false);

        IconicsDrawable icon = new IconicsDrawable(context);
        icon.icon(GoogleMaterial.Icon.gmd_print);
        icon.sizeDp(24);
        builder.icon(icon);

        builder.customView(R.layout.d_page_picker, true);
        // Fires for whichever dialog button is pressed, so every button closes the dialog.
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });

        dialog = builder.build();
        // Looked up on the built dialog, so this must follow builder.build(). If the id is absent the
        // result is null and setLayoutManager below throws.
        final RecyclerView recyclerView =
                (RecyclerView) dialog.findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager =
                new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);

        // The magic is loaded before its pages are listed, and both calls use the same magicName.
        MagicManager.getInstance(context).loadMagic(magicName);
        // addAll appends to the empty list, so it ends up holding only this magic's pages. An
        // empty result gives an empty grid.
        pages.addAll(MagicManager.getInstance(context).listPages(magicName));

        mAdapter = new PageAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public OnPageClickListener getOnPageClickListener() {
        return onPageClickListener;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public interface OnPageClickListener {
        void onClick(Page.Head head);
    }

    /**
     * Non-static inner class, so it reads the enclosing dialog's pages list and its current
     * onPageClickListener.
     */
    public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {

        private final Context context;

        public PageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int position) {
            final Page.Head head = pages.get(position);
            // A null entry gets no text and no click handler.
            if (head != null) {
                vh.title.setText(head.getName());
                vh.description.setText(head.getDescription());
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is read at click time, so a listener set after show() still
                        // receives taps. With none set, taps are ignored.
                        if (onPageClickListener != null) {
                            onPageClickListener.onClick(head);
                        }
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.i_page_head, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView preview;
            private TextView title;
            private TextView description;

            public ViewHolder(View itemView) {
                super(itemView);
                preview = itemView.findViewById(R.id.preview);
                title = itemView.findViewById(R.id.title);
                description = itemView.findViewById(R.id.description);
                // Every row gets the same tinted print icon as its preview. It is set once when
                // the holder is created, so binding never changes it.
                IconicsDrawable icon = new IconicsDrawable(context);
                icon.icon(GoogleMaterial.Icon.gmd_print);
                icon.colorRes(R.color.colorPrimary);
                icon.sizeDp(36);
                preview.setImageDrawable(icon);
            }
        }
    }
}
