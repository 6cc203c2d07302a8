/*
 * Shows a list of PermissionItem values as RecyclerView rows, one row per item, putting the item's
 * name and description into two TextViews. The adapter keeps the caller's list by reference.
 * onCreateViewHolder inflates a row and looks up its views once per holder, and onBindViewHolder
 * fills that holder again for each position it is reused for.
 */
package com.ft.speed.measure.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.speed.measure.R;

import model.PermissionItem;

import java.util.List;

/**
 * One row per permission group: its name and its description. A null list shows no rows.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    private final Context mContext;
    private final List<PermissionItem> mItems;

    /**
     * items may be null. getItemCount then reports zero, so onBindViewHolder is never asked to
     * read from a null list.
     */
    public PermissionAdapter(final Context context, final List<PermissionItem> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row root's layout params be read.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final PermissionItem item = mItems.get(position);
        holder.mNameTv.setText(item.getName());
        holder.mDescriptionTv.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        // Returning zero for null gives an empty list rather than a NullPointerException.
        return mItems == null ? 0 : mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView mNameTv;
        final TextView mDescriptionTv;

        /**
         * Looking the TextViews up here means each bind only sets text and does not search the
         * view tree again.
         */
        ViewHolder(final View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.mNameTv);
            mDescriptionTv = itemView.findViewById(R.id.mDescriptionTv);
        }
    }
}
