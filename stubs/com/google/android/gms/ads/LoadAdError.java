/* Plain stand-in for the Google Mobile Ads SDK's LoadAdError: the stand-in never fails a load, so none is made. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
