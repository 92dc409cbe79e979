/*
 * Declares one operation that fetches a customer's application list from a remote service. The
 * caller supplies a JSON payload and receives a JSON result.
 */
package com.wellato.adminconsole.campaign.businessdelegate.api;

import com.dbp.core.api.BusinessDelegate;
import com.wellato.adminconsole.exception.ApplicationException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public interface JMBusinessDelegate extends BusinessDelegate {
	
	
	/**
	 * The payload carries the connection details and filters; see the implementation for the keys
	 * it reads.
	 */
	JSONObject getCustomerApplications(JSONObject payload) throws ApplicationException,IOException,NoSuchAlgorithmException, KeyStoreException, KeyManagementException;
}
