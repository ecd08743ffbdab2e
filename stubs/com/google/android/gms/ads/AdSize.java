// Stand-in for the mobile ads SDK's AdSize: the two ad formats the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).mWidth == mWidth && ((AdSize) other).mHeight == mHeight;
    }

    @Override
    public int hashCode() {
        return 31 * mWidth + mHeight;
    }
}
