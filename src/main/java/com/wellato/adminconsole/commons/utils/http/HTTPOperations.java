/*
 * Sends one JSON POST and returns the response body as text; the payload becomes the entity, the
 * optional token and extra headers are set, and a new default client serves that one call and is
 * closed after the body is read.
 */
package com.wellato.adminconsole.commons.utils.http;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HTTPOperations {

    /**
     * POSTs the payload as JSON, with the claims token and the given headers, and returns the response body
     */
    public static String hitPOSTServiceAndGetResponse(String url, JSONObject payload, String token,
            Map<String, String> headers) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(payload.toString(), ContentType.APPLICATION_JSON));
        if (token != null) {
            post.setHeader("X-Kony-Authorization", token);
        }
        if (headers != null) {
            // setHeader replaces an earlier header of the same name, so a headers entry named
            // X-Kony-Authorization wins over the token.
            headers.forEach(post::setHeader);
        }
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            return httpClient.execute(post, response -> EntityUtils.toString(response.getEntity()));
        }
    }
}
