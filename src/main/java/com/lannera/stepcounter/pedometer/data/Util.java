package com.lannera.stepcounter.pedometer.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Network helper for the finder screens. Not the same class as sensor_stepcount.Util.
 */
public class Util {

    private static final int TIMEOUT_MS = 15000;

    /**
     * Requests the url exactly as given (the callers build the whole query and pass null params) on
     * the calling thread, and returns the whole body as UTF-8 text.
     */
    public static String openUrl(String url, String method, Map<String, String> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
