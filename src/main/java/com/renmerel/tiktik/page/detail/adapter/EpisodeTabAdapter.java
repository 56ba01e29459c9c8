/*
 * Shows episode tab labels in a RecyclerView, with the row at currentTab in bold and the selected
 * colour and every other row in normal text and the unselected colour. A click on any other row
 * passes its position to the listener. EpisodeVH's listener answers by calling updateCurrentTab,
 * which rebinds the old and new rows so the highlight moves. Diffing compares labels by value
 * through EpisodeTabDiffCallback.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemDetailEpisodeTabBinding;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.video.listener.EpisodeTabChangeListener;
import com.isicristob.solana.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EpisodeTabAdapter extends ListAdapter<String, EpisodeTabAdapter.EpisodeTabVH> {
  /**
   * Adapter position of the highlighted tab, matched against layout positions in bind and on
   * click; an index outside the list leaves no row highlighted.
   */
  private int currentTab;

  private final EpisodeTabChangeListener currentEpisodeTabChangeListener;

  /**
   * Passed straight to setTextColor, so both colours are resolved colour ints, not resource ids.
   */
  private final int unselectColor;

  private final int selectColor;

  public EpisodeTabAdapter(int currentTab, EpisodeTabChangeListener currentEpisodeTabChangeListener,
      int unselectColor, int selectColor) {
    super(new EpisodeTabDiffCallback());
    this.currentTab = currentTab;
    this.currentEpisodeTabChangeListener = currentEpisodeTabChangeListener;
    this.unselectColor = unselectColor;
    this.selectColor = selectColor;
  }

  // Bits set in mask select defaults: 1 = first tab, 4 = unselected colour, 8 = selected colour.
  public EpisodeTabAdapter(int currentTab, EpisodeTabChangeListener currentEpisodeTabChangeListener,
      int unselectColor, int selectColor, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    // Example from EpisodeVH: mask 12 is 4|8, so bit 1 is clear and currentTab is kept, while both
    // colours come from the long_text_color and main_text_color resources and the 0 arguments are
    // ignored.
    this((mask & 1) != 0 ? 0 : currentTab, currentEpisodeTabChangeListener, (mask & 4) != 0 ? ViewUtils.getColor(R.color.long_text_color) : unselectColor, (mask & 8) != 0 ? ViewUtils.getColor(R.color.main_text_color) : selectColor);
  }

  public final int getCurrentTab() {
    return this.currentTab;
  }

  @Override
  public void onBindViewHolder(EpisodeTabVH holder, int position) {
    String item = getItem(position);
    holder.bind(item);
  }

  @Override
  public EpisodeTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
    ItemDetailEpisodeTabBinding inflate = ItemDetailEpisodeTabBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    return new EpisodeTabVH(inflate);
  }

  /**
   * Changes the index without notifying, so rows already on screen keep their old look until they
   * are next bound.
   */
  public final void setCurrentTab(int currentTab) {
    this.currentTab = currentTab;
  }

  /**
   * The previous index has to be notified before it is overwritten, or it could no longer be
   * found. The rebinds run later and read the new currentTab, so the old row turns unselected and
   * the new one selected.
   */
  public final void updateCurrentTab(int index) {
    notifyItemChanged(this.currentTab);
    this.currentTab = index;
    notifyItemChanged(index);
  }

  public final class EpisodeTabVH extends RecyclerView.ViewHolder {
    private final ItemDetailEpisodeTabBinding binding;

    public EpisodeTabVH(ItemDetailEpisodeTabBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public final void bind(String data) {
      this.binding.text.setText(data);
      if (getLayoutPosition() == EpisodeTabAdapter.this.getCurrentTab()) {
        ViewUtils.setBold(this.binding.text);
      } else {
        ViewUtils.setNormal(this.binding.text);
      }
      this.binding.text.setTextColor(getLayoutPosition() == EpisodeTabAdapter.this.getCurrentTab() ? EpisodeTabAdapter.this.selectColor : EpisodeTabAdapter.this.unselectColor);
      TextView text = this.binding.text;
      // A new listener is built on each bind and reads the layout position only when clicked, so a
      // recycled view reports its current row.
      View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // Only a tab other than the current one triggers a change.
          if (EpisodeTabVH.this.getLayoutPosition() != EpisodeTabAdapter.this.getCurrentTab()) {
            EpisodeTabChangeListener listener = EpisodeTabAdapter.this.currentEpisodeTabChangeListener;
            if (listener != null) {
              listener.onCurrentEpisodeTabChange(EpisodeTabVH.this.getLayoutPosition());
            }
          }
        }
      };
      text.setOnClickListener(onClickListener);
    }

  }
}
