/*
 * Feeds ActionSheetData rows into a RecyclerView, diffing each submitted list with
 * ActionSheetDiffCallback and building one ActionSheetVH per inflated row view; every holder gets
 * the listener passed to the constructor, so row taps flow back to whoever built the adapter, such
 * as ActionSheetDialog.
 */
package com.renmerel.tiktik.widget.sheet;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.databinding.ItemActionSheetBinding;
import kotlin.jvm.internal.Intrinsics;


public final class ActionSheetAdapter extends ListAdapter<ActionSheetData, ActionSheetVH> {

    /**
     * Shared by every holder this adapter creates; when null, the holders ignore taps.
     */
    private ActionSheetClickListener itemClick;

    public ActionSheetAdapter(ActionSheetClickListener itemClick) {
        super(new ActionSheetDiffCallback());
        this.itemClick = itemClick;
    }

    @Override
    public void onBindViewHolder(ActionSheetVH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(getItem(position));
    }

    @Override
    public ActionSheetVH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView adds the row view itself; passing the
        // parent still lets the row's layout params be resolved.
        ItemActionSheetBinding binding = ItemActionSheetBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ActionSheetVH(binding, itemClick);
    }
}
