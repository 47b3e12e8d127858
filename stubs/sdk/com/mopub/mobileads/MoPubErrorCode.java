// Stand-in for the MoPub SDK (com.mopub, not served by any registry): the reason a banner failed.
package com.mopub.mobileads;

/**
 * The SDK has many more codes than these three.
 */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_FAILURE, INTERNAL_ERROR
}
