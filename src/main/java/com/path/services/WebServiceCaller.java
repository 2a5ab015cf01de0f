package com.path.services;

/**
 * Lets a service be told to perform a web service call.
 */
interface WebServiceCaller {

    /**
     * A service implementing {@link WebServiceCaller} can receive a request to perform
     * a web service call.
     */
    void makeWebServiceCall() throws java.io.IOException;
}
