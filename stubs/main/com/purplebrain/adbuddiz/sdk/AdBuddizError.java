// Stand-in for the AdBuddiz SDK (an ad service, not rebuilt): why a show failed.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	/**
	 * The SDK has more errors.
	 */
	NO_AD_CACHED
}
