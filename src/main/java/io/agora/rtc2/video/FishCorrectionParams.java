package io.agora.rtc2.video;

import io.agora.base.internal.CalledByNative;

/**
 * Plain holder of fisheye correction settings read from native code through the getters below;
 * fields are public and unchecked.
 */
public class FishCorrectionParams {
    /**
     * The x offset of the center of the left fisheye image
     */
    public float xCenter;

    /**
     * The y offset of the center of the left fisheye image
     */
    public float yCenter;

    /**
     * The zoom ratio, the larger the value, the larger the image
     */
    public float scaleFactor;

    /**
     * The focal length of the virtual pinhole camera
     */
    public float focalLength;

    /**
     * The focal length of the polynomial model
     */
    public float polFocalLength;

    /**
     * POL re projection unit sphere height
     */
    public float splitHeight;

    /**
     * Fisheye distortion coefficients
     */
    public float[] ss;

    /**
     * Constructor with default values
     */
    public FishCorrectionParams() {
        // Exactly five coefficients are kept; getSS hands this same array to native code, so its
        // length should stay five.
        ss = new float[5];
        xCenter = 0.49f;
        yCenter = 0.48f;
        scaleFactor = 4.5f;
        focalLength = 31.0f;
        polFocalLength = 31.0f;
        splitHeight = 1.0f;
        // Default coefficients; ss[1] is zero, so the linear term drops out unless it is
        // overridden.
        ss[0] = 0.9375f;
        ss[1] = 0.0000f;
        ss[2] = -2.9440f;
        ss[3] = 5.7344f;
        ss[4] = -4.4564f;
    }

    /**
     * Constructor; the first five values of coeffs are copied
     */
    public FishCorrectionParams(float xCenter, float yCenter, float scaleFactor, float focalLength,
                                float polFocalLength, float splitHeight, float[] coeffs) {
        // A fresh five-element array is always allocated, so later changes to coeffs do not reach
        // this object; coeffs must hold at least five values, or indexing throws
        // ArrayIndexOutOfBoundsException.
        ss = new float[5];
        this.xCenter = xCenter;
        this.yCenter = yCenter;
        this.scaleFactor = scaleFactor;
        this.focalLength = focalLength;
        this.polFocalLength = polFocalLength;
        this.splitHeight = splitHeight;
        ss[0] = coeffs[0];
        ss[1] = coeffs[1];
        ss[2] = coeffs[2];
        ss[3] = coeffs[3];
        ss[4] = coeffs[4];
    }

    @CalledByNative
    float getFocalLength() {
        return focalLength;
    }

    @CalledByNative
    float getPolFocalLength() {
        return polFocalLength;
    }

    /**
     * Returns the internal array itself, not a copy, so native code and callers see later writes
     * to ss.
     */
    @CalledByNative
    float[] getSS() {
        return ss;
    }

    @CalledByNative
    float getScaleFactor() {
        return scaleFactor;
    }

    @CalledByNative
    float getSplitHeight() {
        return splitHeight;
    }

    @CalledByNative
    float getXCenter() {
        return xCenter;
    }

    @CalledByNative
    float getYCenter() {
        return yCenter;
    }
}
