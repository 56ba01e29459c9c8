/*
 * Bottom action sheet of moderation options for one chat room member, whose rows depend on whether
 * isOwner is TRUE. initView builds the row labels from the current mute, voice-ban and report
 * lists, and the adapter reports taps back through onclick. For an owner, onclick maps positions
 * to kick, chat mute or unmute, and voice ban or unban, and logs each of these actions. Kick, mute
 * and voice ban open IMRoomPermissionDialog to confirm; unmute and voice unban act at once. Any
 * other tap goes on to the itemClick listener unchanged. The setters change the target user and
 * role, but the row labels only follow them on the next initView.
 */
package com.renmerel.tiktik.widget.sheet;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.isicristob.solana.R;
import com.renmerel.tiktik.base.BaseDialogFragment;
import com.renmerel.tiktik.databinding.DialogActionSheetBinding;
import com.renmerel.tiktik.page.detail.chat.ImChatSdk;
import com.renmerel.tiktik.page.detail.im.ui.IMRoomPermissionDialog;
import com.renmerel.tiktik.page.theater.CurrentRoom;
import com.renmerel.tiktik.util.AgoraManager;
import com.renmerel.tiktik.util.ToastUtil;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.VoiceMuteEvent;
import com.renmerel.tiktik.util.analytics.PageType;
import com.renmerel.tiktik.util.analytics2.ModularLogContext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Objects;

public final class AudioChatRoomOperateDialog extends
  BaseDialogFragment<DialogActionSheetBinding> implements AudioChatRoomSeatClickListener {
  /**
   * Only Boolean.TRUE enables the owner rows and actions; null is handled like false.
   */
  private Boolean isOwner;
  /**
   * Compared as a string with the kick, mute and report lists, and parsed with toIntOrNull for the
   * integer voice-ban list, giving null when it is not numeric.
   */
  private String userId;
  private String name;
  /**
   * May be null, in which case forwarded taps are dropped; it receives the row position unchanged.
   */
  private ActionSheetClickListener itemClick;

  private final AudioChatRoomOperateAdapter adapter;
  /**
   * Row list reused across calls: initData clears and refills it, and this same instance is passed
   * to the adapter.
   */
  private final ArrayList<AudioChatRoomSeatData> data;

  public AudioChatRoomOperateDialog(Boolean isOwner, String userId, String name, ActionSheetClickListener itemClick) {
    this.isOwner = isOwner;
    this.userId = userId;
    this.name = name;
    this.itemClick = itemClick;
    adapter = new AudioChatRoomOperateAdapter(this);
    data = new ArrayList<>();
  }

  /**
   * Row order fixes the positions onclick expects: for an owner, 0 is kick, 1 the chat mute
   * toggle, 2 the voice toggle when voice chat is allowed, then report at 2 or 3; for anyone else
   * the single report row is 0.
   */
  private void initData() {
    data.clear();
    if (Boolean.TRUE.equals(this.isOwner)) {
      // Only the text is set; icon, userId and invite are null.
      data.add(new AudioChatRoomSeatData(
        null,
        ViewUtils.getString(R.string.kick_out_of_the_room),
          null, null));
      // The label names the action that would apply now, e.g. unblock when userId is already in
      // the muted list.
      data.add(new AudioChatRoomSeatData(
        null,
        ViewUtils.getString(
          ImChatSdk.instance.getMutedUserIds().contains(userId) ? 
          R.string.unblock_chat : R.string.block_chat),
          null, null));

      if (ImChatSdk.instance.isVoiceChatAllowed()) {
        data.add(new AudioChatRoomSeatData(
          null,
          ViewUtils.getString(
            AgoraManager.getInstance().getForbiddenUserIds().contains(
              this.userId == null ? null : StringsKt.toIntOrNull(this.userId)) ? 
              R.string.un_mute_voice_chat : R.string.mute_voice_chat),
            null, null));
      }
    }
    // Added for everyone, so its position depends on how many owner rows came before it.
    data.add(new AudioChatRoomSeatData(
      null,
      ViewUtils.getString(
        AgoraManager.getInstance().getReportedUserIds().contains(userId) ? 
        R.string.reported : R.string.report),
      null, null));
  }

  /**
   * Opens the confirmation dialog for operateType, or does nothing when userId is null or empty or
   * no activity or fragment manager is available.
   */
  private void showTipDialog(String userId, String userName, String tip1, String tip2, 
      String content, String confirm, int operateType) {
    if (TextUtils.isEmpty(userId)) {
      return;
    }

    IMRoomPermissionDialog permissionDialog = new IMRoomPermissionDialog(userId, userName, tip1, tip2, content, confirm, operateType);
    FragmentActivity activity = this.getActivity();

    if (activity == null) {
      return;
    }

    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager == null) {
      return;
    }

    permissionDialog.show(fragmentManager, "IMRoomPermissionDialog");
  }

  public final String getName() {
    return name;
  }

  public final String getUserId() {
    return userId;
  }

  /**
   * The rows are built anew on each call, so running initView twice on the same instance lists
   * every row once.
   */
  @Override
  protected Object initView(Continuation<? super Unit> continuation) {
    initData();

    getBinding().cancel.setOnClickListener(view -> {
      Dialog dialog = this.getDialog();
      if (dialog != null) {
        dialog.dismiss();
      }
    });
    getBinding().list.setAdapter(adapter);
    adapter.submitList(data);
    return Unit.INSTANCE;
  }

  public final Boolean isOwner() {
    return isOwner;
  }

  /**
   * Styles the window each time the fragment starts: transparent background, the sheet animation
   * and bottom gravity, with the width set to the screen width when an activity is attached.
   */
  @Override
  public void onStart() {
    super.onStart();

    Window window;

    Dialog dialog = getDialog();
    if (dialog == null) {
      window = null;
    } else {
      window = dialog.getWindow();
    }

    if (window != null) {
      window.setBackgroundDrawableResource(R.color.transparent);
    }
    if (window != null) {
      window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    WindowManager.LayoutParams params;
    if (window == null) {
      params = null;
    } else {
      params = window.getAttributes();
    }

    // Pins the sheet to the bottom edge of the screen.
    if (params != null) {
      params.gravity = Gravity.BOTTOM;
    }

    FragmentActivity activity = getActivity();
    if (activity != null && params != null) {
      params.width = ViewUtils.screenWidth(activity);
    }
    if (window != null) {
      // Applies the edited attributes to the window; the changes to params above take effect here.
      window.setAttributes(params);
    }
  }

  /**
   * Dismisses the sheet before acting, and reads isOwner and userId at tap time, so a setter call
   * after initView changes what a tap does but not the labels shown.
   */
  @Override
  public void onclick(int position) {
    Dialog dialog = this.getDialog();
    if (dialog != null) {
      dialog.dismiss();
    }

    if (Boolean.TRUE.equals(this.isOwner)) { // 房主可操作
      if (position == 0) { // 踢出房间
        String kickedId = null;
        // Linear search for userId in the kicked list; a match means the user is already out, so
        // only an error toast is shown.
        for (String item : ImChatSdk.instance.getKickedUserIds()) {
          if (Objects.equals(item, String.valueOf(this.getUserId()))) {
            kickedId = item;
            break;
          }
        }

        if (kickedId != null) {
          ToastUtil.show(ViewUtils.getString(R.string.error));
        } else {
          showTipDialog(
              userId, name,
              ViewUtils.getString(R.string.im_kick_out_title),
              ViewUtils.getString(R.string.im_kick_out_title_2),
              ViewUtils.getString(R.string.im_kick_out_content),
              ViewUtils.getString(R.string.im_ok_to_kick),
              ChatOperationCode.getKick());
        }
        // Tracked whether or not the kick dialog opened; the speaker count is null when the
        // speaker list has no value yet.
        ModularLogContext logContext = new ModularLogContext(
          "踢出房间", PageType.together, "详情页", CurrentRoom.roomId(),
            (AgoraManager.getInstance().getSpeakers().getValue() != null ? 
            AgoraManager.getInstance().getSpeakers().getValue().size() : null), 
            null, 32, null);
        logContext.trackClick();
      } else if (position == 1) { // 禁言/解除禁言
        String blockedId = null;
        // Same search against the muted list decides between asking to mute and unmuting at once.
        for (String item : ImChatSdk.instance.getMutedUserIds()) {
          if (Objects.equals(item, String.valueOf(this.getUserId()))) {
            blockedId = item;
            break;
          }
        }
        if (blockedId == null) { // 可禁言
          showTipDialog(
            userId, name,
            ViewUtils.getString(R.string.im_bind),
            ViewUtils.getString(R.string.im_speak),
            ViewUtils.getString(R.string.im_bind_language_chat_content),
            ViewUtils.getString(R.string.im_ok_to_bind),
            ChatOperationCode.getMute());
          ModularLogContext logContext = new ModularLogContext("禁言", PageType.together, "详情页", 
            CurrentRoom.roomId(),
            (AgoraManager.getInstance().getSpeakers().getValue() != null ? 
                    (Integer) AgoraManager.getInstance().getSpeakers().getValue().size() : null), 
            null, 32, null);
          logContext.trackClick();
        } else { // 解除禁言
          // Unmuting needs no confirmation: the single user id is sent with the room id, or an
          // empty string when the SDK has none.
          ArrayList<String> userIds = new ArrayList<>();
          userIds.add(this.userId);
          ImChatSdk.instance.unblockUsers(
              ImChatSdk.instance.getRoomId() == null ? "" : ImChatSdk.instance.getRoomId(),
              userIds);
          ModularLogContext logContext = new ModularLogContext(
            "解除禁言", PageType.together, "详情页", CurrentRoom.roomId(),
            (AgoraManager.getInstance().getSpeakers().getValue() != null ? 
                    (Integer) AgoraManager.getInstance().getSpeakers().getValue().size() : null), 
            null, 32, null);
          logContext.trackClick();
        }
      }  else if (position == 2) { // 开启/禁止语音聊天
        // Uses the same condition as initData to decide whether position 2 is the voice row or the
        // report row.
        if (ImChatSdk.instance.isVoiceChatAllowed()) { // 有语音聊天操作项
          boolean voiceForbidden = false;
          // The ban list holds integers, so each is turned into a string before comparing with
          // userId; e.g. 42 matches userId "42".
          for (Integer item : AgoraManager.getInstance().getForbiddenUserIds()) {
            if (Objects.equals(String.valueOf(item), this.getUserId())) {
              voiceForbidden = true;
              break;
            }
          }

          if (!voiceForbidden) { // 禁止语音
            showTipDialog(userId, name, 
                ViewUtils.getString(R.string.im_bind),
                ViewUtils.getString(R.string.im_use_language_chat), 
                ViewUtils.getString(R.string.im_bind_language_chat_content),
                ViewUtils.getString(R.string.im_ok_to_bind),
                ChatOperationCode.getVoice());
            ModularLogContext logContext = new ModularLogContext(
              "禁止语音", PageType.together, "详情页", CurrentRoom.roomId(),
              (AgoraManager.getInstance().getSpeakers().getValue() != null ? 
                (Integer) AgoraManager.getInstance().getSpeakers().getValue().size() : null), 
                null, 32, null);
            logContext.trackClick();
          } else { // 发消息解除禁止语音
              // Lifting a voice ban posts an event instead of opening a dialog; the id is null
              // when userId is null or not a number.
              org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new VoiceMuteEvent(false, this.userId == null ? null : StringsKt.toIntOrNull(this.userId)));
            ModularLogContext logContext =new ModularLogContext(
              "解除禁止语音", PageType.together, "详情页", CurrentRoom.roomId(),
              (AgoraManager.getInstance().getSpeakers().getValue() != null ? 
                      AgoraManager.getInstance().getSpeakers().getValue().size() : null), 
                      null, 32, null);
            logContext.trackClick();
          }
        } else { // 无语音聊天项时第三项为举报
          ActionSheetClickListener listener = 
              this.itemClick;
          if (listener != null) {
            listener.onclick(position);
          }
        }
      }  else if (position == 3) { // 举报
        // With voice chat allowed the report row is here at 3; the listener gets 3 in this case, 2
        // when voice chat is not allowed, and 0 for non-owners.
        ActionSheetClickListener listener = 
            this.itemClick;
        if (listener != null) {
          listener.onclick(position);
        }
      } 
    } else { // 所有人可操作
      ActionSheetClickListener listener = 
          this.itemClick;
      if (listener != null) {
        listener.onclick(position);
      }
    }
  }

  /**
   * The name is read on the next tap and passed to the confirmation dialog.
   */
  public final void setName(String name) {
    this.name = name;
  }

  /**
   * Changes only what later taps do; the owner rows appear or vanish at the next initView.
   */
  public final void setOwner(Boolean isOwner) {
    this.isOwner = isOwner;
  }

  public final void setUserId(String userId) {
    this.userId = userId;
  }

}
