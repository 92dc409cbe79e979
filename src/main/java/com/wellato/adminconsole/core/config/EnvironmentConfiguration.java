package com.wellato.adminconsole.core.config;

import com.konylabs.middleware.controller.DataControllerRequest;

/**
 * Server settings of the admin console, each read from the Java system property of its name.
 */
public enum EnvironmentConfiguration {

    AC_HOST_URL, AC_FABRIC_LOGIN_USERNAME, AC_FABRIC_LOGIN_PASSWORD;

    /**
     * The request is not read. An unset property gives null.
     */
    public String getValue(DataControllerRequest requestInstance) {
        return System.getProperty(name());
    }
}
