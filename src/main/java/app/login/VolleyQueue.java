/*
 * Lazily creates one RequestQueue, backed by a disk cache in the app cache's volley folder and a
 * HurlStack network, and hands that same queue to every caller.
 */
package app.login;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** One Volley request queue for the whole app. */
public class VolleyQueue {
    private static VolleyQueue instance;
    private final RequestQueue requestQueue;

    private VolleyQueue(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // A queue built directly with its constructor dispatches nothing until start is called.
        requestQueue.start();
    }

    /**
     * synchronized stops two threads from building two queues. Only the first caller's context is
     * used, so later contexts are ignored.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyQueue(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
