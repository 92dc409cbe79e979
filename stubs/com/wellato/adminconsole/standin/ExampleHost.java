package com.wellato.adminconsole.standin;

import com.wellato.adminconsole.campaign.businessdelegate.impl.JMBusinessDelegateImpl;
import com.wellato.adminconsole.service.moneymovementscheduling.MoneyMovementSchedulingManageService;
import com.konylabs.middleware.dataobject.Param;
import com.konylabs.middleware.dataobject.Result;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Stand-in for the middleware host's part, for a try from the command line: either
 * "getCustomerApplications PAYLOAD_JSON", handed to the JM delegate, or "METHOD_ID key=value ...", a request
 * whose parameters are those pairs, handed to MoneyMovementSchedulingManageService.invoke. Prints the answer.
 */
public class ExampleHost {

    public static void main(String[] args) throws Exception {
        if (args[0].equals("getCustomerApplications")) {
            JSONObject payload = new JSONObject(args[1]);
            System.out.println(new JMBusinessDelegateImpl().getCustomerApplications(payload).toString(2));
            return;
        }
        Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            parameters.put(StringUtils.substringBefore(args[i], "="), StringUtils.substringAfter(args[i], "="));
        }
        Object result = new MoneyMovementSchedulingManageService().invoke(args[0], new Object[0], parameters::get,
                null);
        if (result == null) {
            System.out.println(args[0] + " returned null");
            return;
        }
        for (Param param : ((Result) result).getAllParams()) {
            System.out.println(param.getName() + " = " + param.getValue());
        }
    }
}
