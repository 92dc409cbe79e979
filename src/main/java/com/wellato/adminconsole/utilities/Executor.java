package com.wellato.adminconsole.utilities;

import com.wellato.adminconsole.commons.utils.http.HTTPOperations;
import com.wellato.adminconsole.core.config.EnvironmentConfiguration;
import com.konylabs.middleware.controller.DataControllerRequest;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class Executor {

    private static final Logger LOG = Logger.getLogger(Executor.class);

    /**
     * POSTs the params to the service on the admin console host
     * 
     * @return the response body, or null where the service could not be reached
     */
    public static String invokeService(ServiceURLEnum serviceURL, Map<String, ?> params,
            Map<String, String> headers, DataControllerRequest requestInstance) {
        // The path starts with a slash, so AC_HOST_URL should have none at its end.
        String url = EnvironmentConfiguration.AC_HOST_URL.getValue(requestInstance) + serviceURL.getPath();
        try {
            // No claims token is sent. The params become the JSON body.
            return HTTPOperations.hitPOSTServiceAndGetResponse(url, new JSONObject(params), null, headers);
        } catch (IOException e) {
            // Only transport failures give null. An error status still returns its body.
            LOG.error("Failed to invoke service " + serviceURL + ". Exception: ", e);
            return null;
        }
    }
}
