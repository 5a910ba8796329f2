/*
 * Sends the same request as BaseGetRequest but as a POST with its parameters in a JSON body. Only
 * connect changes, so the threading, status handling and callbacks stay those of the base class.
 */
package com.jalvator.laca.networking.base;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * A request to the app's API that posts its parameters as a JSON body.
 */
public abstract class BasePostRequest extends BaseGetRequest {

    @Override
    protected HttpURLConnection connect() throws IOException {
        // An empty query keeps the parameters out of the URL; they travel in the body only.
        HttpURLConnection connection = open("");
        connection.setRequestMethod("POST");
        // The method and output flag must be set before getOutputStream, which opens the
        // connection.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        // JSONObject's map constructor turns the parameter map into one JSON object, encoded as
        // UTF-8.
        out.write(new JSONObject(params()).toString().getBytes("UTF-8"));
        out.close();
        return connection;
    }
}
