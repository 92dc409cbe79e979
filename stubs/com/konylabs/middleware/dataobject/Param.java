package com.konylabs.middleware.dataobject;

/**
 * Stand-in for the middleware host's named result value. The type tag is taken and not read here.
 */
public class Param {

    private final String name;
    private final String value;

    public Param(String name, String value, String type) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
