/*
 * Creates a timed job on a remote scheduler on behalf of a middleware Java service call. invoke
 * routes the createJob method id to createJob, which fetches an auth token through getClaimsToken
 * and builds the body with createJobPayload. That payload nests createJobServiceInfoJson, which
 * calls createServiceAuthInfo, and createJobFrequencyInfoJson. createJob then POSTs the body to
 * the configured host plus /admin/api/jobs/job, and the reply's status field decides between a
 * Success param and an error code on the returned Result. Nothing is shared between calls except
 * the static constants.
 */
package com.wellato.adminconsole.service.moneymovementscheduling;

import com.wellato.adminconsole.commons.utils.CommonUtilities;
import com.wellato.adminconsole.commons.utils.http.HTTPOperations;
import com.wellato.adminconsole.core.config.EnvironmentConfiguration;
import com.wellato.adminconsole.utilities.ErrorCodeEnum;
import com.wellato.adminconsole.utilities.Executor;
import com.wellato.adminconsole.utilities.ServiceURLEnum;
import com.konylabs.middleware.common.JavaService2;
import com.konylabs.middleware.controller.DataControllerRequest;
import com.konylabs.middleware.controller.DataControllerResponse;
import com.konylabs.middleware.dataobject.Param;
import com.konylabs.middleware.dataobject.Result;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MoneyMovementSchedulingManageService exposes java service to manage Money Movement Scheduling operation requests
 */

public class MoneyMovementSchedulingManageService implements JavaService2 {

    private static final Logger LOG = Logger.getLogger(MoneyMovementSchedulingManageService.class);

    /**
     * Compared case-insensitively in invoke, so "CREATEJOB" or "createjob" also reach createJob.
     */
    private static final String CREATE_JOB_METHOD_NAME = "createJob";
    /**
     * These defaults are written verbatim into every payload; no request parameter can override
     * them.
     */
    public static final String DEFAULT_HISTORY_STRATEGY = "MINIMAL";

    public static final String DEFAULT_RETENTION_PERIOD = "30";
    public static final String SERVICE_AUTH_TYPE = "admin";
    public static final String SERVICE_TYPE = "intSer";
    public static final String SERVICE_NAME = "ScheduledActions";
    public static final String VERSION = "1.0";
    public static final String OPERATION_NAME = "PerformTransaction";
    public static final String OBJECT_NAME = "";
    public static final String OPERATION_SECURITY_LEVEL = "authorized_app_user";
    public static final String LOGIN_TYPE = "ACCOUNTS";
    public static final String GATEWAY_SERVICE_TYPE = "INTEGRATION";
    /**
     * Sent as a string value, not as a JSON number.
     */
    public static final String DEFAULT_FREQUENCY_TYPE = "2";

    @Override
    public Object invoke(String methodID, Object[] inputArray, DataControllerRequest requestInstance,
            DataControllerResponse responseInstance) throws Exception {

        try {
            // Any other methodID falls through to return null, with no error code set.
            if (StringUtils.equalsIgnoreCase(methodID, CREATE_JOB_METHOD_NAME)) {
                return createJob(requestInstance);

            }
        } catch (Exception e) {
            // Only exceptions thrown outside createJob's own try block arrive here; they are
            // logged at debug level and mapped to ERR_20001.
            Result errorResult = new Result();
            LOG.debug("Runtime Exception.Exception Trace:", e);
            ErrorCodeEnum.ERR_20001.setErrorCode(errorResult);
            return errorResult;
        }
        return null;
    }

    /**
     * Method to create job for scheduling money movement
     * 
     * @param requestInstance
     * @return scheduleMoneyMovementJobResponse
     */
    public Result createJob(DataControllerRequest requestInstance) {

        Result result = new Result();

        try {

            String jobName = requestInstance.getParameter("jobName");
            String transferType = requestInstance.getParameter("transferType");
            String hour = requestInstance.getParameter("hour");
            String min = requestInstance.getParameter("min");
            String period = requestInstance.getParameter("period");
            String retryAttempt = requestInstance.getParameter("retryAttempt");
            String retryDuration = requestInstance.getParameter("retryDuration");
            String jobDescription = requestInstance.getParameter("jobDescription");
            String jobStatus = requestInstance.getParameter("jobStatus");

            // getClaimsToken returns null when authentication fails, and the request continues
            // with that value rather than stopping here.
            String claimsToken = getClaimsToken(requestInstance);

            JSONObject jobPayload = createJobPayload(jobName, transferType, hour, min, period, jobDescription,
                    requestInstance);

            HashMap<String, String> headerParams = new HashMap<String, String>();
            // The same token also goes as a separate argument to hitPOSTServiceAndGetResponse
            // below.
            headerParams.put("X-Kony-Authorization", claimsToken);
            headerParams.put("Content-Type", "application/json");

            String baseURL = EnvironmentConfiguration.AC_HOST_URL.getValue(requestInstance);

            // The fixed path is appended directly, so a base URL ending in a slash yields a double
            // slash in the service URL.
            String serviceURL = baseURL + "/admin/api" + "/jobs/job";

            String response = HTTPOperations.hitPOSTServiceAndGetResponse(serviceURL, jobPayload, claimsToken,
                    headerParams);

            // A non-JSON reply, or one without a string status, throws here and lands in the
            // catch, which gives ERR_20265 rather than ERR_21780.
            JSONObject responseJSON = new JSONObject(response);

            String status = responseJSON.getString("status");

            // Requires an exact, case-sensitive "SUCCESS"; any other value returns ERR_21780
            // without adding a status param.
            if (!StringUtils.equals(status, "SUCCESS")) {

                LOG.error("Failed to create money movement job");
                ErrorCodeEnum.ERR_21780.setErrorCode(result);
                return result;
            }

            // The caller sees "Success" in mixed case, independent of the upstream "SUCCESS"
            // spelling.
            result.addParam(new Param("status", "Success", "string"));

        } catch (Exception e) {
            LOG.error("Failed to create money movement job. Exception: ", e);
            // The failure path sets both a Failure status param and ERR_20265 on the same Result.
            result.addParam(new Param("status", "Failure", "string"));
            ErrorCodeEnum.ERR_20265.setErrorCode(result);
        }
        return result;

    }

    /**
     * * Used to get claims token
     * 
     * @param requestInstance
     * @return
     */
    public static String getClaimsToken(DataControllerRequest requestInstance) {

        JSONObject response = CommonUtilities.getStringAsJSONObject(Executor.invokeService(
                ServiceURLEnum.AUTHKMSSERVICE_AUTHENTICATE, new HashMap(), null, requestInstance));

        // The token is returned only when opstatus is present and equals 0 and KMSAuthToken
        // exists; a non-numeric opstatus makes getInt throw, and that exception surfaces in
        // createJob's catch.
        if (response != null && response.has("opstatus") && response.getInt("opstatus") == 0
                && response.has("KMSAuthToken")) {
            return response.getString("KMSAuthToken");
        }

        return null;
    }

    /**
     * * Used to create job creation payload
     * 
     * @param jobName
     * @param transferType
     * @param hour
     * @param min
     * @param period
     * @param jobDescription
     * 
     * @param requestInstance
     * @return
     */

    public static JSONObject createJobPayload(String jobName, String transferType, String hour, String min,
            String period, String jobDescription, DataControllerRequest requestInstance) {

        // set request payload for create job
        JSONObject createJobPayloadJson = new JSONObject();

        // With org.json, putting a null value removes the key, so a missing jobName parameter
        // leaves jobName out of the payload.
        createJobPayloadJson.put("jobName", jobName);
        createJobPayloadJson.put("historyStrategy", DEFAULT_HISTORY_STRATEGY);
        createJobPayloadJson.put("retentionPeriod", DEFAULT_RETENTION_PERIOD);

        JSONObject createJobServiceInfoPayloadJson = createJobServiceInfoJson(transferType, requestInstance);
        createJobPayloadJson.put("jobServiceInfo", createJobServiceInfoPayloadJson);

        JSONObject createJobFrequencyInfoJson = createJobFrequencyInfoJson(hour, min, period);

        createJobPayloadJson.put("jobFrequencyInfo", createJobFrequencyInfoJson);

        return createJobPayloadJson;

    }

    public static JSONObject createJobFrequencyInfoJson(String hour, String min, String period) {
        JSONObject createJobFrequencyInfoPayloadJson = new JSONObject();
        // Hour and minute each become single-element string arrays, e.g. hour "14" and min "30"
        // give hourValues ["14"] and minuteValues ["30"].
        createJobFrequencyInfoPayloadJson.put("frequencyType", DEFAULT_FREQUENCY_TYPE);
        JSONArray hourArray = new JSONArray();
        hourArray.put(hour);
        JSONArray minArray = new JSONArray();
        minArray.put(min);
        createJobFrequencyInfoPayloadJson.put("hourValues", hourArray);
        createJobFrequencyInfoPayloadJson.put("minuteValues", minArray);

        return createJobFrequencyInfoPayloadJson;
    }

    public static JSONObject createJobServiceInfoJson(String transferType, DataControllerRequest requestInstance) {

        JSONObject createJobServiceInfoPayloadJson = new JSONObject();
        createJobServiceInfoPayloadJson.put("serviceAuthType", SERVICE_AUTH_TYPE);
        createJobServiceInfoPayloadJson.put("serviceType", SERVICE_TYPE);
        createJobServiceInfoPayloadJson.put("serviceName", SERVICE_NAME);
        createJobServiceInfoPayloadJson.put("version", VERSION);
        createJobServiceInfoPayloadJson.put("operationName", OPERATION_NAME);
        createJobServiceInfoPayloadJson.put("objectName", OBJECT_NAME);
        createJobServiceInfoPayloadJson.put("operationSecurityLevel", OPERATION_SECURITY_LEVEL);
        createJobServiceInfoPayloadJson.put("loginType", LOGIN_TYPE);
        createJobServiceInfoPayloadJson.put("gatewayServiceType", GATEWAY_SERVICE_TYPE);
        // A new numeric id is drawn on every call, so two createJob calls with identical inputs
        // still send different jobdefid values.
        String jobId = Long.toString(CommonUtilities.getNumericId());
        // post data handed to the scheduled service, serialized as a JSON string
        JSONObject postDataJson = new JSONObject();
        postDataJson.put("transactionType", transferType);
        postDataJson.put("isfailedrecordsflag", "1");
        postDataJson.put("jobdefid", jobId);
        // The post data is nested as serialized text, not as a JSON object, so the receiver must
        // parse it a second time.
        String postData = postDataJson.toString();
        createJobServiceInfoPayloadJson.put("postData", postData);

        JSONObject createServiceAuthInfo = createServiceAuthInfo(requestInstance);
        createJobServiceInfoPayloadJson.put("serviceAuthInfo", createServiceAuthInfo);

        return createJobServiceInfoPayloadJson;

    }

    public static JSONObject createServiceAuthInfo(DataControllerRequest requestInstance) {

        JSONObject createServiceAuthInfoPayloadJson = new JSONObject();

        // The credentials come from environment configuration for this request, never from request
        // parameters, so the caller cannot choose which account the scheduled call runs as.
        createServiceAuthInfoPayloadJson.put("userid",
                EnvironmentConfiguration.AC_FABRIC_LOGIN_USERNAME.getValue(requestInstance));
        createServiceAuthInfoPayloadJson.put("password",
                EnvironmentConfiguration.AC_FABRIC_LOGIN_PASSWORD.getValue(requestInstance));

        return createServiceAuthInfoPayloadJson;

    }

}
