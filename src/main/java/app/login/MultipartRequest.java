/*
 * Builds a multipart/form-data body by hand. getBody writes one text part for each getParams entry
 * and then one file part for each getByteData entry, opens each part with the boundary, and ends
 * with the closing boundary. The response is passed through unparsed, with cache headers from
 * HttpHeaderParser, to the success listener.
 */
package app.login;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that posts its form params (getParams) and files (getByteData) as
 * multipart/form-data and hands the raw NetworkResponse to its listener.
 */
public class MultipartRequest extends Request<NetworkResponse> {
    private static final String LINE_END = "\r\n";

    private final Response.Listener<NetworkResponse> listener;
    /**
     * The boundary is fixed per instance from the creation time, so getBodyContentType and getBody
     * agree on it. No part's content may contain it.
     */
    private final String boundary = "----SrPlusBoundary" + System.currentTimeMillis();

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** File parts by form field name; subclasses that upload files override this. */
    public Map<String, FileData> getByteData() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, file bytes included, is assembled in memory before it is returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            // Volley's default getParams returns null; in that case no text parts are written and
            // only files, if any, follow.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // A null value is sent as an empty part rather than as the text null. The
                    // trailing CRLF ends the part before the next boundary.
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            Map<String, FileData> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, FileData> entry : files.entrySet()) {
                    FileData file = entry.getValue();
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.name + "\"" + LINE_END);
                    // A file with no type falls back to application/octet-stream.
                    write(out, "Content-Type: " + (file.type == null ? "application/octet-stream" : file.type) + LINE_END + LINE_END);
                    // The raw bytes go in unchanged, then a CRLF, so the next boundary starts on
                    // its own line.
                    out.write(file.content);
                    write(out, LINE_END);
                }
            }
            // The closing delimiter is the boundary with two trailing dashes; for a creation time
            // of 123 it reads ------SrPlusBoundary123-- followed by CRLF.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every response Volley delivers as a success lands here as is; the listener reads the
        // status and data from the NetworkResponse itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
