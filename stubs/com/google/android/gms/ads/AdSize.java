// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): only the members this app
// calls. It shows no ads and sends nothing.
package com.google.android.gms.ads;

public final class AdSize {
    /** 320x100 dp. */
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
