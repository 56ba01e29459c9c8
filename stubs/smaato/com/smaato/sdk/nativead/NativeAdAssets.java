// Stand-in for the Smaato SDK's com.smaato.sdk.nativead.NativeAdAssets (the SDK is not served): the assets of
// a native ad; here only its Image, which NativeAdImage implements.
package com.smaato.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NativeAdAssets {

    public abstract static class Image {

        @Nullable
        public abstract Drawable drawable();

        @NonNull
        public abstract Uri uri();

        public abstract int width();

        public abstract int height();
    }
}
