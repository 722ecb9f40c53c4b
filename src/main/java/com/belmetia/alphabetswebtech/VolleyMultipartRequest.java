/*
 * Builds a multipart/form-data body in memory. Each entry of getParams() becomes a text part, each
 * entry of getByteData() becomes a file part with a guessed content type, and a closing boundary
 * ends the body. Subclasses override both methods to supply content; both default to null, which
 * gives a body of just the closing line. The listener receives the unparsed NetworkResponse, so it
 * must read data and statusCode itself.
 */
package com.belmetia.alphabetswebtech;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that posts getParams() as form fields and getByteData() as files in one
 * multipart/form-data body, and hands the raw reply to its listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Derived once per request from the clock so it is unlikely to occur inside file bytes. The
     * Content-Type header and every part use this same value.
     */
    private final String boundary = "volley-" + System.nanoTime();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null parameter value throws NullPointerException here, and nothing catches
                    // it.
                    writePart(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n",
                            entry.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    writePart(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: "
                            + URLConnection.guessContentTypeFromName(part.fileName) + "\r\n", part.content);
                }
            }
            // Two trailing dashes mark the final boundary, after which no more parts are read.
            bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Writes to a ByteArrayOutputStream are in memory. If an IOException is caught, the
            // body keeps whatever was written before it.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String headers, byte[] content) throws IOException {
        // Each part is laid out as "--" plus the boundary and CRLF, then its headers each ending
        // in CRLF, a blank line, the content, and a final CRLF.
        bos.write(("--" + boundary + "\r\n" + headers + "\r\n").getBytes(StandardCharsets.UTF_8));
        bos.write(content);
        bos.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The files to send, by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
