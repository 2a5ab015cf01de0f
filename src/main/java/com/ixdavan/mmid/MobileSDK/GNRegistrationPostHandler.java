/*
 * Registration round trip: formatXML builds the query from the config's clientId, lang and
 * country, and doPost sends it through a blocking FpxWebService call that is handed this handler.
 * postResult then stores the raw body and HTTP status and turns them into either an error code on
 * the shared GNResult or a parsed user id. saveUserId copies that id into the config, so it
 * belongs after a successful postResult.
 */
package com.ixdavan.mmid.MobileSDK;

import org.w3c.dom.Node;

class GNRegistrationPostHandler implements GNPostHandler {
    private GNConfig config;
    private GNResult result;
    private String userId;
    private int httpStatusCode;
    private String resultData;
    private FPXCallback callback;

    GNRegistrationPostHandler(final GNConfig config, FPXCallback callback) {
        this.config = config;
        // -1 means no HTTP status has been recorded yet.
        this.httpStatusCode = -1;
        this.userId = null;
        this.result = new GNResult(this.config);
        this.callback = callback;
    }

    String getResultData() {
        return this.resultData;
    }

    @Override
    public String formatXML() {
        return GNQuery.formatRegisterQuery(config.getProperty("clientId"), config.getProperty("lang"), config.getProperty("country"));
    }

    @Override
    public void doPost(final String xmlString) {
        FpxWebService web = new FpxWebService(xmlString, true, this.config, this, this.callback);
        // A 60 is passed to arm the timer before the blocking post, and cancelTimer runs once the
        // post returns.
        web.setTimerAndWebservicesBlockingPost(60);
        web.webservicesBlockingPost();
        web.cancelTimer();
    }

    @Override
    public void postResult(final String resultData, int httpStatusCode, String errorString) {
        this.resultData = resultData;
        this.httpStatusCode = httpStatusCode;
        Node xml;
        // Status 408 gets its own code 5001; any other non-200 status, e.g. 500, maps to 5000.
        if (this.httpStatusCode == 408) {
            result.setErrCode(5001);
            result.setErrMessage("webservices http status: " + this.httpStatusCode + " : " + errorString);
        } else if (this.httpStatusCode != 200) {
            result.setErrCode(5000);
            result.setErrMessage("webservices http status: " + this.httpStatusCode + " : " + errorString);
        } else {
            GNAssert.Assert(resultData != null, "resultData is null");
            xml = GNDOM.parseDOM(resultData);
            if (xml != null) {
                parseRegisterResponses(xml);
            } else {
                result.setErrCode(5002);
                result.setErrMessage("webservices xml can't be parsed");
            }
        }
    }

    private void parseRegisterResponses(Node node) {
        // parseResponse yields the status, message and user node in slots 0, 1 and 2.
        Object[] objArray=GNDOM.parseResponse(node);
        String status=(String)objArray[0];
        String message=(String)objArray[1];
        Node userNode=(Node)objArray[2];

        if (status.equals("ERROR")) {
            // Only this exact message maps to 5003; any other ERROR message becomes 5000 with the
            // message appended.
            if (message.equals("Missing or bad CLIENT information.")) {
                result.setErrCode(5003);
                result.setErrMessage("Invalid clientId");
            }
            else {
                result.setErrCode(5000);
                result.setErrMessage("webservices registration error: " + message);
            }
        }
        else
            this.userId = GNDOM.singleChildNodeValue(userNode, "USER");
    }

    void saveUserId() {
        // Asserts that a user id was parsed.
        GNAssert.Assert(this.userId != null, "invalid userID");
        this.config.setUserId(this.userId);
    }

    GNResult getResult() {
        return result;
    }

    GNConfig getConfig() {
        return this.config;
    }
}
