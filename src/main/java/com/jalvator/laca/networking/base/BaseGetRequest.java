/*
 * Runs one HTTP request on a new thread and reports the outcome on the main thread. execute calls
 * connect, which builds the query from params and opens baseApiUrl + url. It reads the status and
 * body, then posts success for a 2xx status or failure otherwise. Subclasses change the host
 * through baseApiUrl, the header through includeAuthHeaders, or the method and body by overriding
 * connect.
 */
package com.jalvator.laca.networking.base;

import android.os.Handler;
import android.os.Looper;

import com.jalvator.laca.networking.events.NetworkingEvents;
import com.jalvator.laca.util.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * A request to the app's API: {@link #execute()} sends it off the main thread and calls
 * {@link #success(String)} or {@link #failure(int, String)} back on the main thread.
 */
public abstract class BaseGetRequest {

    /** The path after {@link #baseApiUrl()}. */
    protected abstract String url();

    /**
     * Each value is sent as String.valueOf of itself.
     */
    protected abstract HashMap<String, Object> params();

    public abstract void success(String response);

    /**
     * @param code the HTTP status, or 0 when no answer came
     */
    public void failure(int code, String response) {
        // Status 0 means the exception path in execute ran and no status was read, so it counts as
        // a network failure. Any real non-2xx status counts as an API failure.
        if (code == 0) {
            NetworkingEvents.networkFailure.fire(response);
        } else {
            NetworkingEvents.apiFailure.fire(response);
        }
    }

    protected String baseApiUrl() {
        return ConfigUtils.getInstance().getApiUrl();
    }

    protected boolean includeAuthHeaders() {
        return true;
    }

    public void execute() {
        // The handler is tied to the main looper, so the callbacks land on the main thread
        // whichever thread calls execute.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The code stays 0 if connecting or reading throws, and that 0 sends the result to
                // failure.
                int code = 0;
                String body;
                try {
                    HttpURLConnection connection = connect();
                    code = connection.getResponseCode();
                    // Statuses of 400 and above carry their body on the error stream;
                    // getInputStream would throw for them.
                    body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (IOException e) {
                    // On an exception the body is the exception's text, so failure still gets a
                    // message.
                    body = e.toString();
                }
                final int finalCode = code;
                final String finalBody = body;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 to 299 succeed. For example, a 304 or a 404 goes to failure and
                        // fires apiFailure.
                        if (finalCode >= 200 && finalCode < 300) {
                            success(finalBody);
                        } else {
                            failure(finalCode, finalBody);
                        }
                    }
                });
            }
        }).start();
    }

    /** Opens the connection with the parameters in the query string. */
    protected HttpURLConnection connect() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params().entrySet()) {
            // The first pair gets '?' and the rest '&'. For example, q="los angeles" and page=1
            // become ?q=los+angeles&page=1, or the reverse order, because HashMap order is not
            // fixed.
            query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return open(query.toString());
    }

    protected HttpURLConnection open(String query) throws IOException {
        // The pieces are joined by plain concatenation, so a subclass can return an empty base and
        // a full URL from url().
        HttpURLConnection connection = (HttpURLConnection) new URL(baseApiUrl() + url() + query).openConnection();
        if (includeAuthHeaders()) {
            // The API knows the app by its company.
            connection.setRequestProperty("X-Company-Alias", ConfigUtils.getInstance().getCompanyAlias());
        }
        return connection;
    }

    private static String read(InputStream in) {
        // getErrorStream can return null when the response has no body, and that reads as an empty
        // string.
        if (in == null) {
            return "";
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. An empty stream makes hasNext false and gives "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }
}
