package com.konylabs.middleware.controller;

/**
 * Stand-in for the middleware host's response; the services here only receive it.
 */
public interface DataControllerResponse {
}
