/*
 * Plain stand-in for Google's User Messaging Platform (consent service; not served by any registry
 * here): what a consent update asks with.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
