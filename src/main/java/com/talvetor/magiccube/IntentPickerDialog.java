/*
 * Builds a chooser of the activities that answer an image-capture intent or an image GET_CONTENT
 * intent, shown in a MaterialDialog that holds a RecyclerView. The constructor resolves both
 * intents once and fills two parallel lists: one ResolveInfo and one targeted Intent per activity.
 * The inner adapter reads both lists by the same position. Taps and long taps on a row go to the
 * listener set through setOnActivityInteractionListener, while show and dismiss only pass through
 * to the dialog.
 */
package com.talvetor.magiccube;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import d.e.b.ImagePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the activities that can take a photo or pick an image. A tap hands the listener the
 * chosen activity and an intent aimed at it.
 */
public class IntentPickerDialog {

    private static final String TAG = "IntentPickerDialog";

    private final MaterialDialog dialog;
    /**
     * Parallel to intents: entry i of each list belongs to the same activity, so both lists are
     * always added to together.
     */
    private final List<ResolveInfo> activities = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /**
     * May stay null; rows then ignore taps and leave long presses unconsumed.
     */
    private OnActivityInteractionListener onActivityInteractionListener;

    /**
     * Receives the row's ResolveInfo together with an intent already aimed at that activity, so
     * the caller can launch it as is.
     */
    public interface OnActivityInteractionListener {
        void onActivityClicked(ResolveInfo resolveInfo, Intent intent);

        boolean onActivityLongClicked(ResolveInfo resolveInfo, Intent intent);
    }

    public IntentPickerDialog(Context context) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app is told to write its picture to the Uri from ImagePicker.getCameraUri,
        // and the write grant flag lets it do so.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, ImagePicker.getCameraUri(context));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");

        PackageManager packageManager = context.getPackageManager();
        // Camera activities are added first and gallery ones second, which sets the row order; an
        // app that answers both intents appears twice.
        for (Intent intent : new Intent[]{camera, gallery}) {
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                // Each resolved activity gets its own copy of the base intent with an explicit
                // component, so launching it skips the system chooser while keeping the extras and
                // flags.
                Intent targeted = new Intent(intent);
                targeted.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                activities.add(resolveInfo);
                intents.add(targeted);
            }
        }

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.select_source)
                .customView(R.layout.d_intent_picker, false)
                .build();
        // The builder inflates the custom view, so the RecyclerView can be looked up on the dialog
        // before it is shown.
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ActivityAdapter(context));
    }

    public void setOnActivityInteractionListener(OnActivityInteractionListener onActivityInteractionListener) {
        this.onActivityInteractionListener = onActivityInteractionListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ViewHolder> {

        private final Context context;

        ActivityAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.i_intent, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ResolveInfo resolveInfo = activities.get(position);
            final Intent intent = intents.get(position);
            PackageManager packageManager = context.getPackageManager();
            holder.icon.setImageDrawable(resolveInfo.loadIcon(packageManager));
            holder.title.setText(resolveInfo.loadLabel(packageManager));
            // The lambdas read the listener field when the row is tapped, so a listener set after
            // the adapter is built still gets the events.
            holder.itemView.setOnClickListener(v -> {
                if (onActivityInteractionListener != null) {
                    onActivityInteractionListener.onActivityClicked(resolveInfo, intent);
                }
            });
            // Returning false when there is no listener, or when the listener returns false,
            // leaves the long press unconsumed.
            holder.itemView.setOnLongClickListener(v -> onActivityInteractionListener != null
                    && onActivityInteractionListener.onActivityLongClicked(resolveInfo, intent));
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView icon;
            private final TextView title;

            ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
            }
        }
    }
}
