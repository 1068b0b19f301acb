// Stand-in for Google Mobile Ads' AdSize: the banner sizes the app names (nothing is ever drawn).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(), FULL_BANNER = new AdSize();

    private AdSize() {
    }
}
