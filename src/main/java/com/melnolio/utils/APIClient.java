/*
 * Hands out one shared Retrofit instance with a lenient Gson converter. getClient is synchronized,
 * and it rebuilds the instance whenever BASE_URL differs from the URL it was built for.
 */
package com.melnolio.utils;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    // The school server; 127.0.0.1 by default, a test points it at its own server.
    public static String BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;
    /**
     * Remembers the BASE_URL the cached instance was built with, so that assigning a new BASE_URL
     * takes effect on the next getClient call.
     */
    private static String builtFor;

    public static synchronized Retrofit getClient() {
        if (retrofit == null || !BASE_URL.equals(builtFor)) {
            // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
            // single-quoted strings.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .build();
            builtFor = BASE_URL;
        }
        return retrofit;
    }
}
