package com.wellato.adminconsole.service.moneymovementscheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellato.adminconsole.standin.StandInServer;
import com.konylabs.middleware.dataobject.Param;
import com.konylabs.middleware.dataobject.Result;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MoneyMovementSchedulingManageServiceTest {

    private static final Map<String, String> GOOD_JOB = Map.of("jobName", "Nightly", "transferType", "ACH", "hour",
            "10", "min", "30");

    private static HttpServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, read back from the server in pointAtStandIn.
        server = StandInServer.start(0);
        // EnvironmentConfiguration reads each setting as the system property of its name, so these
        // stand in for the host's settings.
        System.setProperty("AC_FABRIC_LOGIN_USERNAME", "admin");
        System.setProperty("AC_FABRIC_LOGIN_PASSWORD", "secret");
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    @BeforeEach
    void pointAtStandIn() {
        System.setProperty("AC_HOST_URL", "http://localhost:" + server.getAddress().getPort());
    }

    private static Map<String, String> invoke(String methodID, Map<String, String> parameters) throws Exception {
        // The request is a lambda over the map, as the request type here has the single method
        // getParameter; no input array and no response are passed.
        Result result = (Result) new MoneyMovementSchedulingManageService().invoke(methodID, new Object[0],
                parameters::get, null);
        // A null Result stays null so otherMethodIdGivesNull can assert it; Collectors.toMap
        // throws if a param name appears twice.
        return result == null ? null
                : result.getAllParams().stream().collect(Collectors.toMap(Param::getName, Param::getValue));
    }

    @Test
    void createJobSucceeds() throws Exception {
        assertEquals(Map.of("status", "Success"), invoke("createJob", GOOD_JOB));
    }

    @Test
    void refusedOrUnreachableJobServiceGivesItsErrorCode() throws Exception {
        Map<String, String> refused = invoke("createJob", Map.of("jobName", "Nightly", "transferType", "ACH", "min", "30"));
        assertEquals("21780", refused.get("errorCode"));
        assertFalse(refused.containsKey("status"));

        // Binding port 0 and closing the socket leaves a port with nothing listening, so the POST
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("AC_HOST_URL", "http://localhost:" + socket.getLocalPort());
        }
        Map<String, String> unreachable = invoke("createJob", GOOD_JOB);
        // A failed connection is expected to give 20265 together with a Failure status.
        assertEquals("20265", unreachable.get("errorCode"));
        assertEquals("Failure", unreachable.get("status"));
    }

    @Test
    void otherMethodIdGivesNull() throws Exception {
        // Any method id other than createJob is expected to return no Result.
        assertNull(invoke("deleteJob", GOOD_JOB));
    }

    @Test
    void jobPayloadHasOneHourAndMinuteAndAFreshJobDefinitionId() {
        // The last argument acts as the request and answers null for every parameter name.
        JSONObject first = MoneyMovementSchedulingManageService.createJobPayload("Nightly", "ACH", "10", "30", null,
                null, name -> null);
        JSONObject second = MoneyMovementSchedulingManageService.createJobPayload("Nightly", "ACH", "10", "30", null,
                null, name -> null);
        JSONObject frequency = first.getJSONObject("jobFrequencyInfo");
        // Hour and minute must each be a one-element array of the string given, compared through
        // their JSON text.
        assertEquals(new JSONArray().put("10").toString(), frequency.getJSONArray("hourValues").toString());
        assertEquals(new JSONArray().put("30").toString(), frequency.getJSONArray("minuteValues").toString());
        // Two payloads built from the same inputs must still differ in jobdefid.
        assertNotEquals(jobDefinitionId(first), jobDefinitionId(second));
    }

    private static String jobDefinitionId(JSONObject payload) {
        // postData holds JSON as a string, so it is parsed again to read jobdefid.
        return new JSONObject(payload.getJSONObject("jobServiceInfo").getString("postData")).getString("jobdefid");
    }
}
