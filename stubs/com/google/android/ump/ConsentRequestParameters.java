/* Plain stand-in for the User Messaging Platform SDK's ConsentRequestParameters: an empty set of parameters. */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
