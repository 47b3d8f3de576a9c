// Stand-in for the ad SDK's ad request (not served here, and an ad service is not rebuilt):
// it carries nothing and is sent nowhere.
package com.google.android.gms.ads;

/**
 * The Builder ignores test device IDs, which the real SDK records.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
