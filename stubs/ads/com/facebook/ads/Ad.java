/*
 * Stand-in for Facebook Audience Network, which is not rebuilt here: an ad.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the library's Ad, which has destroy() and getPlacementId().
 */
public interface Ad {
}
