package com.wellato.adminconsole.standin;

import com.wellato.adminconsole.utilities.ServiceURLEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, on the loopback address and one port (80 unless another is given), for the admin console
 * host's HTTP side (its auth service and job service) and for the JM server (its sign-in and transaction
 * query). Tokens, sessions and jobs are kept in memory; JM's transactions are read from
 * stubs/jm-transactions.json.
 */
public class StandInServer {

    private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> SESSIONS = Collections.synchronizedSet(new HashSet<String>());
    private static final AtomicLong JOB_IDS = new AtomicLong();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("Stand-in server listening on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        JSONArray transactions = new JSONArray(Files.readString(Path.of("stubs/jm-transactions.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext(ServiceURLEnum.AUTHKMSSERVICE_AUTHENTICATE.getPath(), exchange -> {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            reply(exchange, 200, new JSONObject().put("opstatus", 0).put("KMSAuthToken", token));
        });

        server.createContext("/admin/api/jobs/job", exchange -> {
            JSONObject job = new JSONObject(body(exchange));
            JSONObject frequency = job.optJSONObject("jobFrequencyInfo", new JSONObject());
            if (!TOKENS.contains(exchange.getRequestHeaders().getFirst("X-Kony-Authorization"))) {
                reply(exchange, 401, new JSONObject().put("status", "UNAUTHORIZED"));
            } else if (!job.has("jobName") || !job.has("jobServiceInfo") || !hasOneValue(frequency, "hourValues")
                    || !hasOneValue(frequency, "minuteValues")) {
                reply(exchange, 400, new JSONObject().put("status", "INVALID_JOB"));
            } else {
                job.put("id", JOB_IDS.incrementAndGet());
                System.out.println("Job kept: " + job.toString(2));
                reply(exchange, 200, new JSONObject().put("status", "SUCCESS").put("id", job.get("id")));
            }
        });

        server.createContext("/workspaces/secure/index.html", exchange -> {
            Map<String, String> form = URLEncodedUtils.parse(body(exchange), StandardCharsets.UTF_8).stream()
                    .collect(Collectors.toMap(NameValuePair::getName, NameValuePair::getValue));
            if (StringUtils.isAnyEmpty(form.get("token"), form.get("key"))) {
                reply(exchange, 401, new JSONObject());
                return;
            }
            String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            SESSIONS.add(session);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + ".1; Path=/workspaces");
            reply(exchange, 200, new JSONObject());
        });

        server.createContext("/workspaces/secure/api/v1/txn/query", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (!SESSIONS.contains(StringUtils.substringBefore(StringUtils.substringAfter(cookie, "JSESSIONID="), ";"))) {
                reply(exchange, 401, new JSONObject());
                return;
            }
            JSONObject query = new JSONObject(body(exchange));
            JSONObject where = query.getJSONObject("where");
            String[] select = query.getJSONArray("select").toList().toArray(new String[0]);
            JSONArray result = new JSONArray();
            for (Object transaction : transactions) {
                JSONObject formDataMap = ((JSONObject) transaction).getJSONObject("formDataMap");
                if (where.keySet().stream().allMatch(key -> where.getString(key).equals(formDataMap.optString(key)))) {
                    result.put(new JSONObject((JSONObject) transaction, select));
                }
            }
            reply(exchange, 200, new JSONObject().put("result", result));
        });

        server.start();
        return server;
    }

    private static boolean hasOneValue(JSONObject frequency, String name) {
        JSONArray values = frequency.optJSONArray(name);
        return values != null && values.length() == 1 && !values.isNull(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
