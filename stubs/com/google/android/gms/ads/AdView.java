// Stand-in for the ad SDK's banner view (not served here, and an ad service is not rebuilt):
// a plain View that layouts can hold; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Here loadAd is empty, while the real SDK fetches a banner.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the request and loads nothing. */
	public void loadAd(AdRequest request) {
	}
}
