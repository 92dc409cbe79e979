package com.konylabs.middleware.common;

import com.konylabs.middleware.controller.DataControllerRequest;
import com.konylabs.middleware.controller.DataControllerResponse;

/**
 * Stand-in for the middleware host's Java service contract: the host loads a service and calls invoke.
 */
public interface JavaService2 {

    Object invoke(String methodID, Object[] inputArray, DataControllerRequest requestInstance,
            DataControllerResponse responseInstance) throws Exception;
}
