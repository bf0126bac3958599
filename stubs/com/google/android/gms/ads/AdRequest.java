// Stand-in for the Google Mobile Ads SDK (ad service): an ad request; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder a(String keyword) {
            return this;
        }

        public Builder a(boolean flag) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
