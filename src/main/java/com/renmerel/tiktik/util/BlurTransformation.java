/*
 * Glide bitmap transformation that blurs an image. It first draws the source shrunk by the
 * sampling factor into an ARGB_8888 bitmap, then blurs that smaller bitmap with the given radius
 * and returns it as a pooled resource. The one-argument constructor uses Glide's bitmap pool with
 * radius 10 and sampling 1; the four-argument one lets callers set the pool, radius and sampling.
 * Only the application context is kept, and it is used for the RenderScript path.
 */
package com.renmerel.tiktik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation implements Transformation<Bitmap> {

    private Context context;
    private BitmapPool bitmapPool;

    private static int DEFAULT_RADIUS = 10;
    private static int DEFAULT_SAMPLING = 1;

    private int radius;
    private int sampling;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth,
        int outHeight) {
        final Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        // Sampling must be non-zero or this division throws; with a 400x300 source and sampling 4
        // the target is 100x75, leaving a sixteenth of the pixels to blur.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap result = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        // Scaling the canvas by 1/sampling makes a draw at (0,0) fill exactly the smaller bitmap,
        // and FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        // RenderScript blur first, plain Java blur when RenderScript fails or is unavailable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                result = RSBlur.blur(this.context, result, this.radius);
            } catch (RSRuntimeException e) {
                result = FastBlur.blur(result, this.radius, true);
            }
        } else {
            result = FastBlur.blur(result, this.radius, true);
        }

        // Wrapping with the pool lets Glide return the bitmap to that pool when the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
