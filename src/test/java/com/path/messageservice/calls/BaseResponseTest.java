package com.path.messageservice.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.path.messagebase.exceptions.NodeDoesNotExistException;
import com.path.messagebase.exceptions.ParcelableException;
import com.path.messageservice.XmppServiceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseTest {
    @Test
    public void missingNodeOnTheServerReachesTheClientAsItsOwnException() throws ParcelableException {
        XmppServiceResponse.setClassLoader(getClass().getClassLoader());
        XmppServiceResponse sent = XmppServiceResponse.createError(new Exception("XMPPError: item-not-found - cancel"));

        // the response crosses the service boundary as a parcel
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        XmppServiceResponse received = XmppServiceResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        try {
            new BaseResponse(received) { };
            fail("an error response must throw");
        } catch (NodeDoesNotExistException e) {
            assertEquals("xmpperror: item-not-found - cancel", e.getMessage());
        }
    }
}
