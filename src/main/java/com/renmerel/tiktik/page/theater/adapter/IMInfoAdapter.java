/*
 * Lists chat user profiles through one provider, UserInfoAdapter. It starts with no data, and
 * every row reports type 1, so all rows share one view type.
 */
package com.renmerel.tiktik.page.theater.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.hyphenate.chat.EMUserInfo;

import java.util.List;

public final class IMInfoAdapter extends BaseProviderMultiAdapter<EMUserInfo> {
    public IMInfoAdapter() {
        super(null);
        addItemProvider(new UserInfoAdapter());
    }

    @Override
    protected int getItemType(@NonNull List<? extends EMUserInfo> data, int position) {
        return 1;
    }
}
