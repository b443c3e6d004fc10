package aeps.payment;

import android.util.Log;

import java.net.URL;

import e.j.a.a.i.b_2;
import e.j.a.a.i.d_2;
import e.j.a.a.j.s.a;

public final class TransportUtils {

    // Repeats the request while the response points to a redirect, at most i times.
    public static <TInput, TResult, TException extends Throwable> TResult followRedirects(int i, TInput input, b_2<TInput, TResult, TException> function, a<TInput, TResult> strategy) {
        TInput nextInput;
        TResult result;
        if (i < 1) {
            return function.a(input);
        }
        do {
            result = function.a(input);
            d_2.a req = (d_2.a) input;
            d_2.b_2 response = (d_2.b_2) result;
            URL url = response.b;
            if (url != null) {
                logDebug("CctTransportBackend", "Following redirect to: %s", url);
                URL redirectUrl = response.b;
                // The redirect keeps the original request's other two fields and replaces only the
                // URL.
                nextInput = (TInput) new d_2.a(redirectUrl, req.b, req.c);
            } else {
                nextInput = null;
            }
            if (nextInput == null) {
                return result;
            }
            i--;
            input = nextInput;
        } while (i >= 1);
        return result;
    }

    public static void logDebug(String tag, String format, Object arg) {
        Log.d(logTag(tag), String.format(format, arg));
    }

    public static void logDebugArgs(String tag, String format, Object... args) {
        Log.d(logTag(tag), String.format(format, args));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(logTag(tag), message, throwable);
    }

    /**
     * For example, "CctTransportBackend" becomes the tag "TransportRuntime.CctTransportBackend".
     */
    public static String logTag(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void logInfo(String tag, String message) {
        Log.i(logTag(tag), message);
    }

    // Alternates the characters of both strings; the first may be at most one character longer.
    public static String interleave(String first, String second) {
        int length = first.length() - second.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        // Sized up front to the exact result length, so the builder never grows.
        StringBuilder sb = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            sb.append(first.charAt(i));
            if (second.length() > i) {
                sb.append(second.charAt(i));
            }
        }
        return sb.toString();
    }
}
