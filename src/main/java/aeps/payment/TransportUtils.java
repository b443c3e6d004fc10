/*
 * Holds static helpers for a transport layer: a loop that re-issues a request while a retry
 * strategy supplies a new input, thin wrappers over Android logging, and a two-string interleaver.
 * Every log call puts its tag under one shared prefix.
 */
package aeps.payment;

import android.util.Log;

import java.net.URL;

import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;

public final class TransportUtils {

    // Repeats the request while the response points to a redirect, at most maxRedirects times.
    public static <TInput, TResult, TException extends Throwable> TResult followRedirects(int maxRedirects, TInput input, Function<TInput, TResult, TException> function, RetryStrategy<TInput, TResult> strategy) throws TException {
        TInput nextInput;
        TResult result;
        // With no redirects allowed, the function runs once and the strategy is never consulted.
        if (maxRedirects < 1) {
            return function.apply(input);
        }
        do {
            result = function.apply(input);
            // The strategy gives the next input, or null when there is nothing to follow.
            nextInput = strategy.shouldRetry(input, result);
            if (nextInput == null) {
                return result;
            }
            // The function runs at most maxRedirects + 1 times. For example, with 2, the first
            // call and two follow-ups run, then the loop stops.
            maxRedirects--;
            input = nextInput;
        } while (maxRedirects >= 1);
        // This is reached only when the budget runs out. It returns the last result even though
        // the strategy asked for another hop.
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

    public static String logTag(String tag) {
        // For example, tag "Uploader" becomes "TransportRuntime.Uploader".
        return "TransportRuntime." + tag;
    }

    public static void logInfo(String tag, String message) {
        Log.i(logTag(tag), message);
    }

    // Alternates the characters of both strings; the first may be at most one character longer.
    public static String interleave(String first, String second) {
        // The difference must be 0 or 1. For example, "abc" and "de" give "adbec", while "ab" and
        // "cde" throw.
        int length = first.length() - second.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            sb.append(first.charAt(i));
            // When first is longer, its final character is appended alone because second has no
            // character at that index.
            if (second.length() > i) {
                sb.append(second.charAt(i));
            }
        }
        return sb.toString();
    }
}
