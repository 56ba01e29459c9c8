/*
 * Shows a list of Star entries as cards with avatar, name and role, diffed by StarDiffCallback.
 * onCreateViewHolder inflates one item binding into a StarVH, and onBindViewHolder hands the Star
 * at that position to its bind. bind fills the views, wires a click that opens the actor page, and
 * attaches a ContentLogContext to the Star on its first bind so that exposure and clicks are
 * tracked.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;

import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.ItemDetailCelebrityChildBinding;
import com.renmerel.tiktik.flutter.PageNavigator;
import com.renmerel.tiktik.models.video.Star;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.analytics2.ContentLogContext;
import com.isicristob.solana.R;

import java.util.Objects;

/**
 * 演员列表
 **/
public final class CelebrityAdapter extends ListAdapter<Star, StarViewHolder> {
    public CelebrityAdapter() {
        super(new StarDiffCallback());
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        Star star = getItem(position);
        holder.bind(star);
    }

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ItemDetailCelebrityChildBinding binding = ItemDetailCelebrityChildBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        return new StarVH(binding);
    }

    public final class StarVH extends StarViewHolder {
        private final ItemDetailCelebrityChildBinding starBinding;

        public StarVH(ItemDetailCelebrityChildBinding starBinding) {
            super(starBinding);
            this.starBinding = starBinding;
        }

        @Override
        public void bind(final Star star) {
            // The avatar URL is the star's image value with the configured image suffix appended.
            ImageLoader.load(this.starBinding.celebrityAvatar, star.getImage() + ImageConfig.getImageSuffix());
            CharSequence localName = star.getLocalName();
            boolean roleEmpty = true;
            // A null or empty local name hides the name view. Otherwise the view is shown
            // explicitly, because a recycled view may have been hidden by an earlier item.
            if (localName == null || localName.length() == 0) {
                ViewUtils.hide(this.starBinding.celebrityName);
            } else {
                ViewUtils.show(this.starBinding.celebrityName);
                this.starBinding.celebrityName.setText(star.getLocalName());
            }
            // Role label priority: a non-empty roleName is shown as is. Failing that, a non-empty
            // role shows the director string when it equals the DIRECTOR value and the lead actor
            // string for any other value. If both are empty the label is hidden. For example,
            // roleName null and role equal to DIRECTOR's value gives the director string.
            CharSequence roleName = star.getRoleName();
            if (roleName == null || roleName.length() == 0) {
                CharSequence role = star.getRole();
                if (role != null && role.length() != 0) {
                    roleEmpty = false;
                }
                if (roleEmpty) {
                    ViewUtils.hide(this.starBinding.celebrityRole);
                } else {
                    ViewUtils.show(this.starBinding.celebrityRole);
                    if (Objects.equals(star.getRole(), Star.StarRole.DIRECTOR.getValue())) {
                        this.starBinding.celebrityRole.setText(ViewUtils.getString(R.string.director));
                    } else {
                        this.starBinding.celebrityRole.setText(ViewUtils.getString(R.string.lead_actor));
                    }
                }
            } else {
                ViewUtils.show(this.starBinding.celebrityRole);
                this.starBinding.celebrityRole.setText(star.getRoleName());
            }
            View root = this.starBinding.getRoot();
            root.setOnClickListener(view -> onStarClick(star, view));
            // The log context is stored on the Star itself, so it is created and exposure is
            // tracked only on the first bind of each Star object. Rebinding the same object after
            // scrolling skips this block, and the recorded position stays the layout position from
            // that first bind.
            if (star.getLogContext() == null) {
                star.setLogContext(new ContentLogContext(String.valueOf(star.getStarId()), star.getLocalName(), "明星", "详情播放页", "明星", Integer.valueOf(getLayoutPosition()), null, null, 192, null));
                ContentLogContext logContext = star.getLogContext();
                if (logContext != null) {
                    logContext.trackExposure();
                }
            }
        }

        /**
         * Navigation happens even when the Star has no log context; the click is tracked only if
         * one exists.
         */
        private void onStarClick(Star star, View view) {
            PageNavigator.INSTANCE.openActorPage(String.valueOf(star.getStarId()));
            ContentLogContext logContext = star.getLogContext();
            if (logContext != null) {
                logContext.trackClick();
            }
        }
    }
}
