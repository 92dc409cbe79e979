package com.konylabs.middleware.controller;

/**
 * Stand-in for the middleware host's request: the host hands it to the service with the caller's parameters.
 */
public interface DataControllerRequest {

    String getParameter(String name);
}
