/*
 * Stand-in for Facebook Audience Network, which is not rebuilt here: an ad error.
 */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the library's AdError.
 */
public class AdError {
}
