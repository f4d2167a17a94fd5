// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served here), under
// the obfuscated names the app calls. It never reaches a network: see com.google.android.gms.ads.r_2.
package h1;

/** Initialisation status. */
public final class b_2
{
}
