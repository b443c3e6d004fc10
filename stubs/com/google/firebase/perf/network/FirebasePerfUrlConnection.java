// Stand-in for Firebase Performance Monitoring's URL wrapper (not served by the registries): opens the
// stream of the URL it is given, without timing or reporting the request.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
