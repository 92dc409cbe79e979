package com.konylabs.middleware.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the middleware host's service result: the params a service adds, in order.
 */
public class Result {

    private final List<Param> params = new ArrayList<Param>();

    public void addParam(Param param) {
        params.add(param);
    }

    public List<Param> getAllParams() {
        return params;
    }
}
