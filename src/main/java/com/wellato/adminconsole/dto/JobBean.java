/*
 * Holds a scheduled job's settings as a mutable bean of nineteen String fields, each with a plain
 * getter and setter that do no validation, conversion or defaulting, so every field stays null
 * until it is set. The field names match the keys that the scheduling service in this document
 * writes into its job-creation JSON. They cover the top-level job settings, the service and login
 * values, the post-data values and the frequency hour and minute values.
 */
package com.wellato.adminconsole.dto;

/**
 * Model for storing the job details temporarily
 *
 */
public class JobBean {

    /**
     * Corresponds to the top-level jobName key, which the service copies straight from the request
     * parameter of the same name.
     */
    private String jobName;

    /**
     * The service always sends "MINIMAL" for this key; it is a free String, not an enum, so any
     * text is accepted here.
     */
    private String historyStrategy;

    /**
     * Held as text even though it carries a count, matching the service, which sends "30" as a
     * string rather than a number.
     */
    private String retentionPeriod;

    private String serviceAuthType;

    private String serviceType;

    private String version;

    private String operationName;

    private String objectName;

    private String operationSecurityLevel;

    /**
     * Together with password, mirrors the serviceAuthInfo credentials that the service reads from
     * environment configuration rather than from the caller.
     */
    private String userid;

    private String password;

    private String loginType;

    private String gatewayServiceType;

    /**
     * Matches the post-data key that the service fills from the request's transferType parameter.
     */
    private String transactionType;

    /**
     * A string flag; the service always sends "1" for it.
     */
    private String isfailedrecordsflag;

    /**
     * The service fills this key from CommonUtilities.getNumericId(), so a new id is generated for
     * each job creation instead of being supplied by the caller.
     */
    private String jobdefid;

    /**
     * Kept as the raw code string the service sends by default ("2"), not as a number.
     */
    private String frequencyType;

    /**
     * Holds one String, while the service sends hour and minute as one-element JSON arrays, so
     * copying between the two means wrapping or unwrapping the value.
     */
    private String hourValues;

    private String minuteValues;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getHistoryStrategy() {
        return historyStrategy;
    }

    public void setHistoryStrategy(String historyStrategy) {
        this.historyStrategy = historyStrategy;
    }

    public String getServiceAuthType() {
        return serviceAuthType;
    }

    public void setServiceAuthType(String serviceAuthType) {
        this.serviceAuthType = serviceAuthType;
    }

    public String getRetentionPeriod() {
        return retentionPeriod;
    }

    public void setRetentionPeriod(String retentionPeriod) {
        this.retentionPeriod = retentionPeriod;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getOperationSecurityLevel() {
        return operationSecurityLevel;
    }

    public void setOperationSecurityLevel(String operationSecurityLevel) {
        this.operationSecurityLevel = operationSecurityLevel;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getGatewayServiceType() {
        return gatewayServiceType;
    }

    public void setGatewayServiceType(String gatewayServiceType) {
        this.gatewayServiceType = gatewayServiceType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getJobdefid() {
        return jobdefid;
    }

    public void setJobdefid(String jobdefid) {
        this.jobdefid = jobdefid;
    }

    public String getIsfailedrecordsflag() {
        return isfailedrecordsflag;
    }

    public void setIsfailedrecordsflag(String isfailedrecordsflag) {
        this.isfailedrecordsflag = isfailedrecordsflag;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public String getHourValues() {
        return hourValues;
    }

    public void setHourValues(String hourValues) {
        this.hourValues = hourValues;
    }

    public String getMinuteValues() {
        return minuteValues;
    }

    public void setMinuteValues(String minuteValues) {
        this.minuteValues = minuteValues;
    }
}
