/*
 * Fills a video description panel from a VideoDetail: cover image, uploader avatar and name, title
 * and optional alias, score, year, a type label, and a text block built from area names, tag names
 * and the introduction. initView wires the close button and then calls setData with the detail
 * stored through setVideoDetail, so that detail should be set before the view is initialised.
 * setData can also be called later to refill the same views. Each call replaces the stored detail
 * and the uploader click handler.
 */
package com.renmerel.tiktik.page.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.isicristob.solana.R;
import com.renmerel.tiktik.base.BaseFragment;
import com.renmerel.tiktik.config.ImageConfig;
import com.renmerel.tiktik.databinding.FragmentDescBinding;
import com.renmerel.tiktik.flutter.PageNavigator;
import com.renmerel.tiktik.models.VideoType;
import com.renmerel.tiktik.models.video.VideoDetail;
import com.renmerel.tiktik.util.ImageLoader;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.analytics.PageType;
import com.renmerel.tiktik.util.analytics2.ModularLogContext;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class DescFragment extends BaseFragment<FragmentDescBinding> {
  /**
   * Detail shown by the panel. setData tolerates null here and in every nested field, falling back
   * to null or empty content.
   */
  private VideoDetail videoDetail;

  @Override
  public void _$_clearFindViewByIdCache() {}

  @Override
  protected Object initView(Continuation<? super Unit> continuation) {
    DescFragment descFragment = this;
    // Closing goes through the host activity's back handling rather than removing the fragment
    // here, so any back behaviour the activity defines also applies to this panel.
    getBinding().close.setOnClickListener(
        new View.OnClickListener() {
          @Override // android.view.View.OnClickListener
          public final void onClick(View view) {
            DescFragment.onCloseClick(descFragment, view);
          }
        });
    // Rendering reads the field, so the detail passed to setVideoDetail before initView is what
    // appears on first display.
    setData(getVideoDetail());
    return Unit.INSTANCE;
  }

  private static void onCloseClick(DescFragment descFragment, View view) {
    Intrinsics.checkNotNullParameter(descFragment, "this$0");
    ComponentActivity activity = descFragment.getActivity();
    // When the fragment is not attached there is no activity, and the click does nothing.
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  public final VideoDetail getVideoDetail() {
    return this.videoDetail;
  }

  public final void setVideoDetail(VideoDetail videoDetail) {
    this.videoDetail = videoDetail;
  }

  public final void setData(VideoDetail videoDetail) {
    this.videoDetail = videoDetail;
    // The cover and avatar URLs are the stored path with a size suffix from ImageConfig appended;
    // the cover is drawn with a corner radius of 9.
    ImageView coverView = getBinding().image;
    Intrinsics.checkNotNullExpressionValue(coverView, "binding.image");
    ImageLoader.loadRounded(coverView, Intrinsics.stringPlus(videoDetail == null ? null : videoDetail.getCoverVerticalUrl(), ImageConfig.getCoverUrlSuffix()), 9.0f);
    ImageView upImgView = getBinding().upImg;
    ImageLoader.loadAvatar(upImgView, Intrinsics.stringPlus(videoDetail == null ? null : videoDetail.getUpInfo() != null ? videoDetail.getUpInfo().getUpImgUrl() : null, ImageConfig.getAvatarUrlSuffix()));
    TextView nameView = getBinding().name;
    Intrinsics.checkNotNullExpressionValue(nameView, "binding.name");
    ViewUtils.setText(nameView, videoDetail == null ? null : videoDetail.getName());
    // The alias row is shown only for a non-empty alias; otherwise it is hidden so an empty line
    // takes no space in the layout.
    if (!(videoDetail == null || videoDetail.getAliasName() == null || videoDetail.getAliasName().length() == 0)) {
      TextView aliasNameView = getBinding().aliasName;
      Intrinsics.checkNotNullExpressionValue(aliasNameView, "binding.aliasName");
      ViewUtils.setText(aliasNameView, videoDetail == null ? null : videoDetail.getAliasName());
      ViewUtils.show(aliasNameView);
    } else {
      TextView aliasNameView = getBinding().aliasName;
      Intrinsics.checkNotNullExpressionValue(aliasNameView, "binding.aliasName");
      ViewUtils.hide(aliasNameView);
    }
    TextView upNameView = getBinding().upName;
    Intrinsics.checkNotNullExpressionValue(upNameView, "binding.upName");
    ViewUtils.setText(upNameView, videoDetail == null ? null : videoDetail.getUpInfo() != null ? videoDetail.getUpInfo().getUpName() : null);
    // The listener captures the videoDetail argument, not the field, so it follows the latest
    // setData call, which also replaces any previous listener.
    getBinding().up.setOnClickListener(
        new View.OnClickListener() {
          @Override // android.view.View.OnClickListener
          public final void onClick(View view) {
            DescFragment.onUpClick(videoDetail, view);
          }
        });
    TextView scoreView = getBinding().score;
    Intrinsics.checkNotNullExpressionValue(scoreView, "binding.score");
    // Score and year are turned into text with String.valueOf, so they appear in their plain
    // default string form.
    ViewUtils.setText(scoreView, String.valueOf(videoDetail == null ? null : videoDetail.getScore()));
    TextView yearsView = getBinding().years;
    Intrinsics.checkNotNullExpressionValue(yearsView, "binding.years");
    ViewUtils.setText(yearsView, String.valueOf(videoDetail == null ? null : videoDetail.getYear()));
    TextView typesView = getBinding().types;
    Intrinsics.checkNotNullExpressionValue(typesView, "binding.types");
    // The type label is the drama type name when the category code equals the ordinal of
    // VideoType.DRAMA. Any other category, including a missing one, gets the fixed movie string.
    ViewUtils.setText(typesView, ((videoDetail != null && videoDetail.getCategory() != null && videoDetail.getCategory().intValue() == VideoType.DRAMA.ordinal()) ? videoDetail.getDrameTypeVo() == null ? null : videoDetail.getDrameTypeVo().getDrameName() : ViewUtils.getString(R.string.movie)));
    // Null or empty area names are skipped, so the joined line has no empty entries. For areas
    // "A", "", "B" the line becomes the area label, then "A · B", then a newline.
    ArrayList areaNames = new ArrayList();
    if (videoDetail != null && videoDetail.getAreaList() != null) {
      for (VideoDetail.AreaItem areaItem : videoDetail.getAreaList()) {
        if (!(areaItem.getName() == null || areaItem.getName().length() == 0)) {
          areaNames.add(areaItem.getName());
        }
      }
    }
    // Accumulates up to two labelled lines, area then category, each ending in a newline and each
    // left out entirely when its list has no usable names.
    String text = "";
    if (!areaNames.isEmpty()) {
      text = Intrinsics.stringPlus("", ViewUtils.getString(R.string.area));
      // A limit of -1 means the list is never truncated, so the "..." marker is never added.
      text = Intrinsics.stringPlus(text, CollectionsKt.joinToString(areaNames, " · ", "", "", -1, "...", null));
      text = Intrinsics.stringPlus(text, "\n");
    }
    ArrayList tagNames = new ArrayList();
    if (videoDetail != null && videoDetail.getTagNameList() != null) {
      for (String tagName : videoDetail.getTagNameList()) {
        if (!(tagName == null || tagName.length() == 0)) {
          tagNames.add(tagName);
        }
      }
    }
    if (!tagNames.isEmpty()) {
      text = Intrinsics.stringPlus(Intrinsics.stringPlus(text, ViewUtils.getString(R.string.category)), CollectionsKt.joinToString(tagNames, " · ", "", "", -1, "...", null));
      text = Intrinsics.stringPlus(text, "\n");
    }
    // The introduction comes last; with no areas, no tags and no introduction the content view is
    // set to an empty string.
    String content = Intrinsics.stringPlus(text, ((videoDetail == null || videoDetail.getIntroduction() == null || videoDetail.getIntroduction().length() == 0) ? "" : videoDetail.getIntroduction()));
    getBinding().content.setText(content);
  }

  /**
   * Logs the avatar click and then opens the uploader's page. The log's page type is dramaDetail
   * for drama-category videos and detail otherwise, and it carries the video id when known.
   */
  private static final void onUpClick(VideoDetail videoDetail, View view) {
    new ModularLogContext("用户头像", (videoDetail != null && videoDetail.getCategory() != null && videoDetail.getCategory().intValue() == VideoType.DRAMA.ordinal()) ? PageType.dramaDetail : PageType.detail, null, null, null, videoDetail == null ? null : videoDetail.getId(), 28, null).trackClick();
    // Uploader id and category are passed as null when the detail or its uploader info is missing;
    // the remaining navigation options take their defaults.
    PageNavigator.openUpInfoPageWithDefaults(PageNavigator.INSTANCE, videoDetail == null ? null : videoDetail.getUpInfo() != null ? videoDetail.getUpInfo().getUpId() : null, videoDetail == null ? null : videoDetail.getCategory(), null, 4, null);
  }
}
