/*
 * Stand-in for Google Mobile Ads (served on Google's Maven only, which is not reachable here). Ad
 * services are not rebuilt: no ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
