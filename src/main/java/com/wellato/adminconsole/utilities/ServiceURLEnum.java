package com.wellato.adminconsole.utilities;

/**
 * Paths of the services on the admin console host that the console calls.
 */
public enum ServiceURLEnum {

    /**
     * Appended to AC_HOST_URL as it stands.
     */
    AUTHKMSSERVICE_AUTHENTICATE("/services/AuthKMSService/authenticate");

    private final String path;

    ServiceURLEnum(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
