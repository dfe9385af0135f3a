/*
 * Shows a non-cancellable dialog with a three-column grid of the magics that MagicManager lists,
 * each cell showing an icon and a name, and hands the tapped magic to a listener. Both the list
 * and the dialog are built once in the constructor, so show can be called right away. Tapping a
 * cell dismisses the dialog before the listener runs, and any dialog action only dismisses it.
 */
package com.talvetor.magiccube.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.R;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.service.MagicManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;
import java.util.List;

public class MagicPickerDialog {

    private static final String TAG = "MagicPickerDialog";
    /**
     * Built in the constructor and reused by every call to show and dismiss.
     */
    private final MaterialDialog dialog;
    private final Context context;
    private OnMagicClickListener onMagicClickListener;
    /**
     * Filled once from MagicManager.listMagics; the inner adapter reads it directly, so it is not
     * refreshed while the dialog exists.
     */
    private List<Magic> magics = new LinkedList<>();
    private RecyclerView mRecyclerView;
    private MagicAdapter mAdapter;
    private final MaterialDialog.Builder builder;

    public MagicPickerDialog(final Context context) {
        this.context = context;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.select_magic);
        builder.cancelable(false);
        // With autoDismiss off, the dialog closes only through the onAny callback below or a tap
        // on a cell.
        builder.autoDismiss(false);
        builder.customView(R.layout.d_magic_picker, true);

        this.builder = builder;

        this.builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        dialog = this.builder.build();

        // The custom view is inflated when the dialog is built, so the recycler can be found right
        // after build.
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        magics.addAll(MagicManager.getInstance(context).listMagics());
        mAdapter = new MagicAdapter(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (this.dialog != null)
            this.dialog.dismiss();
    }

    public OnMagicClickListener getOnMagicClickListener() {
        return onMagicClickListener;
    }

    public void setOnMagicClickListener(OnMagicClickListener onMagicClickListener) {
        this.onMagicClickListener = onMagicClickListener;
    }

    public void show() {
        if (this.dialog != null)
            this.dialog.show();
    }

    public interface OnMagicClickListener {

        void onClick(Magic magic);
    }

    public class MagicAdapter extends RecyclerView.Adapter<MagicAdapter.ViewHolder> {

        private final Context context;

        public MagicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return magics.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Magic magic = magics.get(position);
            if (magic != null && magic.getIcon() != null) {
                String assetPath = "file:///android_asset/magics/" + magic.getPath() + "/" + magic.getIcon();
                RequestCreator req = Picasso.get().load(assetPath);
                // The logo shows until the asset is decoded, and also if it cannot be loaded.
                req.placeholder(ContextCompat.getDrawable(context, R.drawable.logo));
                req.into(holder.preview);
            } else {
                // A recycled row drops the icon of the magic it showed before.
                Picasso.get().cancelRequest(holder.preview);
                holder.preview.setImageResource(R.drawable.logo);
            }
            holder.title.setText(magic.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the listener runs; with no listener set, a tap just
                    // closes it.
                    dismiss();

                    if (onMagicClickListener != null)
                        onMagicClickListener.onClick(magic);
                }
            });
        }

        @Override
        public MagicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.i_magic, parent, false);
            return new ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView preview;
            private TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                preview = itemView.findViewById(R.id.preview);
                title = itemView.findViewById(R.id.title);
            }
        }
    }
}
