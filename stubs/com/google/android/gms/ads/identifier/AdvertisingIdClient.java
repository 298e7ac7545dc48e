// Stand-in for Google Play services' advertising ID client, an ad service that is not rebuilt:
// it acts as a device without Play services, so no advertising ID is ever read.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
	public static final class Info {
		public String getId() {
			return null;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// Always throws here, whereas Play services return an Info when available.
		throw new GooglePlayServicesNotAvailableException();
	}
}
