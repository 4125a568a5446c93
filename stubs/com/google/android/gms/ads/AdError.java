// Stand-in for the Google Mobile Ads SDK (not served from Maven Central): only the members this app
// calls. It shows no ads and sends nothing.
package com.google.android.gms.ads;

public class AdError {
}
