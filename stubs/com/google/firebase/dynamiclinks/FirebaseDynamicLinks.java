// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, not served by
// the registries; the service itself is shut down): builds links locally, with no network call.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
