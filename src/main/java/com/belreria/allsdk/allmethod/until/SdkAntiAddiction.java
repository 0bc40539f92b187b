package com.belreria.allsdk.allmethod.until;

/**
 * Receiver of an anti-addiction query. This channel offers no such query, so nothing calls it.
 */
public interface SdkAntiAddiction {
}
