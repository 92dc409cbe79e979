package com.wellato.adminconsole.campaign.businessdelegate.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.wellato.adminconsole.exception.ApplicationException;
import com.wellato.adminconsole.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JMBusinessDelegateImplTest {

    private static HttpServer server;

    private static final String LOGIN = "/workspaces/secure/index.html";

    @BeforeEach
    void startStandIn() throws Exception {
        server = StandInServer.start(80);
    }

    @AfterEach
    void stopStandIn() {
        server.stop(0);
    }

    /**
     * customerId is C followed by the backend id, so 1001 gives C1001, the Customer_id the first
     * test expects back.
     */
    private static JSONArray applications(String ssoToken, String status, String backendId) throws Exception {
        JSONObject payload = new JSONObject().put("ssoToken", ssoToken).put("key", "key-1")
                .put("jmHostUrl", "http://localhost").put("ApplicationStatus", status).put("BackendType", "CORE")
                .put("BackendId", backendId).put("customerId", "C" + backendId);
        return new JMBusinessDelegateImpl().getCustomerApplications(payload).getJSONArray("customerapplications");
    }

    @Test
    void listsOneCustomersApplicationsOfTheStatusAsked() throws Exception {
        JSONArray started = applications("sso-1", "Started", "1001");
        // Two Started applications are expected for backend 1001: the first with two products, the
        // second with none.
        assertEquals(2, started.length());
        JSONObject withProducts = started.getJSONObject(0);
        assertEquals("TRK1001A", withProducts.getString("ApplicationId"));
        assertEquals("C1001", withProducts.getString("Customer_id"));
        assertEquals("Started", withProducts.getString("ApplicationStatus"));
        // Products come back as one comma-joined string; comparing them as sets leaves their order
        // free.
        assertEquals(Set.of("PL01", "CC02"), Set.of(withProducts.getString("ProductId").split(",")));
        // Expected as the ApplicationId and backend id joined by a hyphen: TRK1001A and 1001 give
        // TRK1001A-1001.
        assertEquals("TRK1001A-1001", withProducts.getString("SaveChallengeAnswer"));
        // An application without products must give an empty ProductId rather than no key, since
        // getString throws on a missing key.
        assertEquals("", started.getJSONObject(1).getString("ProductId"));

        JSONArray submitted = applications("sso-1", "Submitted", "1002");
        assertEquals(1, submitted.length());
        assertEquals("TRK1002B", submitted.getJSONObject(0).getString("ApplicationId"));
        assertEquals("Submitted", submitted.getJSONObject(0).getString("ApplicationStatus"));
        assertEquals("CC01", submitted.getJSONObject(0).getString("ProductId"));
    }

    @Test
    void takesTheSessionCookieWhereverItStandsAndWithoutRoute() throws Exception {
        String session = StringUtils.substringBetween(HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost" + LOGIN))
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .POST(HttpRequest.BodyPublishers.ofString("token=sso-1&key=key-1")).build(),
                HttpResponse.BodyHandlers.discarding()).headers().firstValue("Set-Cookie").get(), "JSESSIONID=", ".1;");
        // The new sign-in handler sends a ROUTEID cookie first and the known session without a .1
        // suffix, so the delegate must find JSESSIONID among several Set-Cookie headers and cope
        // with no route part.
        server.removeContext(LOGIN);
        server.createContext(LOGIN, exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "ROUTEID=node1; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/workspaces");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        assertEquals(2, applications("sso-1", "Started", "1001").length());
    }

    @Test
    void emptySsoTokenGivesNoSession() {
        assertThrows(ApplicationException.class, () -> applications("", "Started", "1001"));
    }
}
