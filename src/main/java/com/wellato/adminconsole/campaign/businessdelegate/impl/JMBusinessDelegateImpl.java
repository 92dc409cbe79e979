/*
 * Fetches a customer's applications from a remote workspace service in two HTTP exchanges that
 * share one client. A form POST of the token and key yields a session cookie, which is then
 * attached to a JSON query built from a bundled template. Each returned transaction is reduced to
 * a flat record with dates, tracking code, status and product IDs. The client and its connection
 * pool are created and closed inside each call, so nothing is shared between calls.
 */
package com.wellato.adminconsole.campaign.businessdelegate.impl;

import com.wellato.adminconsole.campaign.businessdelegate.api.JMBusinessDelegate;
import com.wellato.adminconsole.commons.utils.CommonUtilities;
import com.wellato.adminconsole.exception.ApplicationException;
import com.nimbusds.jose.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class JMBusinessDelegateImpl implements JMBusinessDelegate {
	private static final Logger LOG = Logger.getLogger(JMBusinessDelegateImpl.class);

	/**
	 * Required payload keys are ssoToken, key, jmHostUrl, ApplicationStatus, BackendType,
	 * BackendId and customerId. Each is read with getString, so a missing key fails the call.
	 */
	@Override
	public JSONObject getCustomerApplications(JSONObject payload)
			throws ApplicationException, IOException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		// The builder has no trust or key material added, so it builds an SSL context with its
		// defaults.
		SSLContextBuilder builder = new SSLContextBuilder();
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build());
		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", new PlainConnectionSocketFactory()).register("https", sslsf).build();
		// The pool is local to this call and is discarded when the try block closes the client.
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
		cm.setMaxTotal(100);
		try (CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(cm)
				.build()) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("token", payload.getString("ssoToken")));
			form.add(new BasicNameValuePair("key", payload.getString("key")));
			HttpEntity data = new UrlEncodedFormEntity(form);

			// The first exchange only serves to obtain a session; its body is discarded.
			HttpUriRequest requestHTTP = RequestBuilder.post(payload.getString("jmHostUrl") + "/workspaces/secure/index.html").setEntity(data)
					.build();
			CloseableHttpResponse httpResponse = httpclient.execute(requestHTTP);
			String JSESSIONID = null;
			// If several JSESSIONID cookies are set, the last one wins.
			for (Header setCookie : httpResponse.getHeaders("Set-Cookie")) {
				if (setCookie.getValue().startsWith("JSESSIONID=")) {
					// For example, "JSESSIONID=abc.1; Path=/" becomes "abc.1; Path=/", then
					// "abc.1" before the semicolon, then "abc" once the ".1" suffix is removed.
					JSESSIONID = StringUtils.removeEnd(StringUtils.substringBefore(setCookie.getValue().substring("JSESSIONID=".length()), ";"), ".1");
				}
			}
			// The entity is consumed before the response is closed so the pooled connection can be
			// reused by the second request.
			EntityUtils.consume(httpResponse.getEntity());
			httpResponse.close();
			// Without a session cookie the query cannot be authenticated, so the call stops here.
			if (JSESSIONID == null) {
				throw new ApplicationException();
			}
			LOG.info("JMBusinessDelegateImpl JSESSIONID received");
			
			InputStream input;
			String  applicationStatus = payload.getString("ApplicationStatus");
			// The comparison ignores case, so "started" also picks sso.json; any other status uses
			// Submittedsso.json.
			if (applicationStatus.equalsIgnoreCase("Started")) {
				input = JMBusinessDelegateImpl.class.getClassLoader().getResourceAsStream("sso.json");
			} else {
				input = JMBusinessDelegateImpl.class.getClassLoader().getResourceAsStream("Submittedsso.json");
			}
			// The template is decoded with the platform default charset.
			String dataVal = IOUtils.readInputStreamToString(input, Charset.defaultCharset());
			input.close();
			// The $BackendType and $BackendId placeholders in the template are replaced with
			// values taken from the payload.
			String value = dataVal.replace("$BackendType", payload.getString("BackendType")).replace("$BackendId",payload.getString("BackendId"));
			
			BasicCookieStore cookieStore = new BasicCookieStore();
			BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", JSESSIONID);
			cookie.setDomain(StringUtils.substringAfter(payload.getString("jmHostUrl"), "//"));
			cookie.setPath("/workspaces");
			cookie.setAttribute(ClientCookie.DOMAIN_ATTR, "true");
			cookieStore.addCookie(cookie);
			HttpContext clientContext = new BasicHttpContext();
			clientContext.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
			String targetUrl = payload.getString("jmHostUrl") + "/workspaces/secure/api/v1/txn/query";
			data = new StringEntity(value, ContentType.APPLICATION_JSON);
			// The Referer header is set to the query URL itself.
			requestHTTP = RequestBuilder.post(targetUrl).setHeader("Referer", targetUrl).setEntity(data).build();
			// The cookie store reaches this request only through the context passed here.
			httpResponse = httpclient.execute(requestHTTP, clientContext);
			String result = EntityUtils.toString(httpResponse.getEntity());
			httpResponse.close();
			LOG.info("JMBusinessDelegateImpl result :"+result);
			JSONObject responseObj = new JSONObject();
			JSONArray responseArr = new JSONArray();
			JSONObject resultObj = CommonUtilities.getStringAsJSONObject(result);
			// The response must be a JSON object holding a "result" array.
			JSONArray resultObjJSONArray =  resultObj.getJSONArray("result");

			for (int i=0;i<resultObjJSONArray.length();i++) {
				JSONObject currJSONObject = resultObjJSONArray.getJSONObject(i);
				JSONObject dataObj = new JSONObject();
				dataObj.put("lastmodifiedts", currJSONObject.getString("timeUserLastModified"));
				dataObj.put("createdts", currJSONObject.getString("timeRequest"));
				dataObj.put("ApplicationId", currJSONObject.getString("trackingCode"));
				// The customer id comes from the payload, not from the service response.
				dataObj.put("Customer_id", payload.getString("customerId"));
				dataObj.put("ApplicationStatus", currJSONObject.getJSONObject("formDataMap").getString("Status"));
				dataObj.put("ProductId", getProducts(currJSONObject.getJSONObject("formDataMap")));
				// Joins the tracking code and the backend id with a hyphen, for example "T1" and
				// "B2" give "T1-B2".
				dataObj.put("SaveChallengeAnswer",currJSONObject.getString("trackingCode")+ "-" +payload.getString("BackendId"));
				responseArr.put(dataObj);
			}
			responseObj.put("customerapplications", responseArr);
			return responseObj;
		}
	}
	
	/**
	 * Collects the value of every key whose name contains "ProductID" (case-sensitive) and joins
	 * the values with commas, in keySet iteration order.
	 */
	private String getProducts(JSONObject dataExtract) {
		List<String> productList = new ArrayList<String>();
		dataExtract.keySet().forEach(key -> {
			if (key.contains("ProductID")) {
				productList.add(dataExtract.getString(key));
			}
		});
		// When no key matches, the result is an empty string rather than null.
		return (productList.size() > 0 ? StringUtils.join(productList, ",") : "");
	}
}
