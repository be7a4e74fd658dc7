/* Plain stand-in for the Google Mobile Ads SDK's InitializationStatus: carries nothing. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
