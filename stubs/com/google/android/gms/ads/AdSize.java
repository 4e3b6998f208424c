/*
 * Stand-in for the AdMob ad size (an ad service, not rebuilt here): only the banner size.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

}
