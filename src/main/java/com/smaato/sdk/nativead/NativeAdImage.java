/*
 * Immutable value holder for a native ad image: an optional drawable, a required URI, and a width
 * and height, returned through accessors that override NativeAdAssets.Image. Equality and hashing
 * use all four values.
 */
package com.smaato.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

final class NativeAdImage extends NativeAdAssets.Image {
    private final Drawable drawable;
    private final Uri uri;
    private final int width;
    private final int height;

    NativeAdImage(@Nullable Drawable drawable, Uri uri, int width, int height) {
        this.drawable = drawable;
        // A null uri fails here with a NullPointerException carrying "Null uri". Drawable, width
        // and height are not checked, so zero or negative sizes are kept.
        Objects.requireNonNull(uri, "Null uri");
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    @Nullable
    public final Drawable drawable() {
        return drawable;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matching goes through the Image accessors, so an Image from any other implementation
        // with the same four values counts as equal; a null drawable only matches a null drawable.
        if (o instanceof NativeAdAssets.Image) {
            NativeAdAssets.Image image = (NativeAdAssets.Image) o;
            if ((drawable == null ? image.drawable() == null : drawable.equals(image.drawable()))
                    && uri.equals(image.uri())
                    && width == image.width() && height == image.height()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fold with multiplier 1000003 and int wraparound: a null drawable starts at 0^1000003,
        // then each step multiplies and XORs in the uri hash, width and height in turn.
        return ((((drawable == null ? 0 : drawable.hashCode()) ^ 1000003) * 1000003 ^ uri.hashCode()) * 1000003
                ^ width) * 1000003 ^ height;
    }

    @Override
    public final int height() {
        return height;
    }

    @Override
    public final String toString() {
        return "Image{drawable=" + drawable + ", uri=" + uri + ", width=" + width + ", height=" + height + "}";
    }

    @Override
    @NonNull
    public final Uri uri() {
        return uri;
    }

    @Override
    public final int width() {
        return width;
    }
}
