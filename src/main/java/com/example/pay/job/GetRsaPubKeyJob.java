package com.example.pay.job;

import lib.data.json.JsonException;
import lib.data.json.JsonObject;

public class GetRsaPubKeyJob extends PayJob {
    private String rsaPublicKey;
    private String rsaTimestamp;

    @Override
    public JsonObject buildRequest() throws JsonException {
        JsonObject request = new JsonObject();
        request.put("operationType", "getRSAPKey");
        request.put("clientID", clientInfo.getClientId());
        return request;
    }

    /**
     * Runs only when resultStatus is 100 (see PayJob.process). After an error response both fields
     * stay null.
     */
    @Override
    public void parseResult(JsonObject response) throws JsonException {
        rsaPublicKey = response.getString("rsaPK");
        rsaTimestamp = response.getString("rsaTS");
    }

    @Override
    public void onError(JsonObject response) {
    }

    @Override
    public String getJobName() {
        return "GetRSAPubKeyJob";
    }
}
