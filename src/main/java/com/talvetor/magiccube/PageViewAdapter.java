/*
 * Adapter that shows one PagePreview bitmap per row, reading the list it was given rather than a
 * copy. Each holder keeps the row's ImageView, so binding only swaps the bitmap.
 */
package com.talvetor.magiccube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.model.PagePreview;

import java.util.List;

/**
 * Shows the bitmap of each page preview. It reads the given list directly, so changes to it show
 * after notifyDataSetChanged.
 */
public class PageViewAdapter extends RecyclerView.Adapter<PageViewAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference: the owner changes this list and then calls a notify method so the rows
     * update.
     */
    private final List<PagePreview> previews;

    public PageViewAdapter(Context context, List<PagePreview> previews) {
        this.context = context;
        this.previews = previews;
    }

    @Override
    public int getItemCount() {
        return previews.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.i_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder keeps its ImageView and only receives the new position's bitmap here.
        holder.preview.setImageBitmap(previews.get(position).getBitmap());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView preview;

        ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preview);
        }
    }
}
