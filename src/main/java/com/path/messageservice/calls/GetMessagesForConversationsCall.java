/*
 * Sends one MultiGetMessagesRequest to the client's getMessagesForConversations and returns its
 * Result object as the response data; Response casts that data back to a Result.
 */
package com.path.messageservice.calls;

import com.path.messagebase.IXmppClient;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.pojo.MultiGetMessagesRequest;
import com.path.messageservice.XmppServiceResponse;

public class GetMessagesForConversationsCall extends BaseCall {

    private MultiGetMessagesRequest multiGetMessagesRequest;

    public GetMessagesForConversationsCall(IXmppClient xmppClient, MultiGetMessagesRequest multiGetMessagesRequest) {
        super(xmppClient);
        this.multiGetMessagesRequest = multiGetMessagesRequest;
    }

    @Override
    XmppServiceResponse onRun() throws ParcelableException {
        MultiGetMessagesRequest.Result result = xmppClient.getMessagesForConversations(multiGetMessagesRequest);
        // The Result is stored as single data rather than list data, so Response reads it with
        // getData.
        return XmppServiceResponse.createSuccess().setData(result);
    }

    public static class Response extends BaseResponse {

        /**
         * Null until a successful response sets it; the base constructor throws before this on
         * failure.
         */
        MultiGetMessagesRequest.Result result;

        public Response(XmppServiceResponse response) throws ParcelableException {
            super(response);
            if (response.isSuccessful()) {
                result = (MultiGetMessagesRequest.Result) response.getData();
            }
        }

        public MultiGetMessagesRequest.Result getResult() {
            return result;
        }
    }

}
