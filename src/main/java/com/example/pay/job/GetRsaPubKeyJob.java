/*
 * Requests the server's RSA public key with a body of only the operation type and client ID; a
 * status-100 reply stores the key and its timestamp from rsaPK and rsaTS.
 */
package com.example.pay.job;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRsaPubKeyJob extends PayJob {
    private String rsaPublicKey;
    private String rsaTimestamp;

    @Override
    public JSONObject buildRequest() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("operationType", "getRSAPKey");
        request.put("clientID", clientInfo.getClientId());
        return request;
    }

    @Override
    public void parseResult(JSONObject response) throws JSONException {
        // getString throws JSONException if either key is missing, and PayJob.process lets that
        // propagate before it publishes.
        rsaPublicKey = response.getString("rsaPK");
        rsaTimestamp = response.getString("rsaTS");
    }

    @Override
    public void onError(JSONObject response) {
    }

    @Override
    public String getJobName() {
        return "GetRSAPubKeyJob";
    }
}
