// Stand-in for Google Mobile Ads SDK's LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
