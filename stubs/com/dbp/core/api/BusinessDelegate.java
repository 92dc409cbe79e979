package com.dbp.core.api;

/**
 * Stand-in for the host framework's marker interface of business delegates.
 */
public interface BusinessDelegate {
}
