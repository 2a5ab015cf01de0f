/*
 * Carries the outcome of one service call across the binder: a success flag, an optional error and
 * payload fields for a Parcelable, a list, a boolean, a String and a long. Static factories build
 * the usual shapes: createError sets result false with an error, and each createSuccess overload
 * sets result true and fills one payload field. writeToParcel and the Parcel constructor handle
 * the same seven fields in the same order. Unparceling uses a static class loader that must be set
 * first, which RemoteXmppService.onBind does.
 */
package com.path.messageservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.exceptions.ParcelableException;
import com.path.messagebase.exceptions.XmppExceptionHelper;

import java.util.ArrayList;
import java.util.List;

public class XmppServiceResponse implements Parcelable {
	/**
	 * Used by Android when unparceling; it delegates to the Parcel constructor through
	 * XmppServiceResponseCreator.
	 */
	public static final Creator<XmppServiceResponse> CREATOR = new XmppServiceResponseCreator();

	private boolean result;
	private ParcelableException error;
	private Parcelable data;
    private List<Parcelable> listData;
    /**
     * Shared by every instance and null until setClassLoader runs.
     */
    private static ClassLoader classLoader;



    /**
     * Defaults for a response built without that overload: false, null and -1; since -1 is also a
     * legal long payload, it cannot on its own mark absence.
     */
    private boolean booleanData = false;
    private String stringData = null;
    private long longData = -1;

    private XmppServiceResponse() { /* anyone using constructor should know what they are doing. use the static methods instead*/}

    /**
     * Reads must mirror the write order in writeToParcel exactly; reading one field out of place
     * misaligns every field after it.
     */
    public XmppServiceResponse(Parcel in) {
        this.result = in.readByte() == 1;
        ClassLoader classLoader = getClassLoader();
        this.error = in.readParcelable(classLoader);
        this.data = in.readParcelable(classLoader);
        // A fresh list is always created here, so after a round trip listData is not null even if
        // the sender's list was null.
        this.listData = new ArrayList<Parcelable>();
        in.readList(listData, classLoader);
        this.booleanData = in.readByte() == 1;
        this.stringData = in.readString();
        this.longData = in.readLong();
    }


    public static ClassLoader getClassLoader() {
        return classLoader;
    }

    public static void setClassLoader(ClassLoader classLoader) {
        XmppServiceResponse.classLoader = classLoader;
    }

    /**
     * Converts an arbitrary Throwable to a ParcelableException through XmppExceptionHelper so it
     * can cross the binder.
     */
    public static XmppServiceResponse createError(Throwable t) {
		return createError(XmppExceptionHelper.convert(t));
	}

	public static XmppServiceResponse createError(ParcelableException pE) {
		XmppServiceResponse xmppServiceResponse = new XmppServiceResponse();
		xmppServiceResponse.setResult(false);
		xmppServiceResponse.setError(pE);
		return xmppServiceResponse;
	}

	public static XmppServiceResponse createSuccess() {
		XmppServiceResponse xmppServiceResponse = new XmppServiceResponse();
		xmppServiceResponse.setResult(true);
		return xmppServiceResponse;
	}

	public static XmppServiceResponse createSuccess(Parcelable s) {
		XmppServiceResponse xmppServiceResponse = new XmppServiceResponse();
		xmppServiceResponse.setResult(true);
		xmppServiceResponse.setData(s);
		return xmppServiceResponse;
	}

	/**
	 * Only booleanData carries the value, so createSuccess(false) still reports isSuccessful() as
	 * true.
	 */
	public static XmppServiceResponse createSuccess(boolean s) {
		XmppServiceResponse xmppServiceResponse = new XmppServiceResponse();
		xmppServiceResponse.setResult(true);
		xmppServiceResponse.booleanData = s;
		return xmppServiceResponse;
	}

    public static XmppServiceResponse createSuccess(String s) {
        XmppServiceResponse xmppServiceResponse = new XmppServiceResponse();
        xmppServiceResponse.setResult(true);
        xmppServiceResponse.stringData = s;
        return xmppServiceResponse;
    }

    /**
     * For example createSuccess(5L) gives getLongData() 5, while every other factory leaves it at
     * -1.
     */
    public static XmppServiceResponse createSuccess(long l) {
        XmppServiceResponse xmppServiceResponse = new XmppServiceResponse();
        xmppServiceResponse.setResult(true);
        xmppServiceResponse.longData = l;
        return xmppServiceResponse;
    }

	public boolean isSuccessful() {
		return result;
	}

    public void setResult(boolean b) {
        this.result = b;
    }

    public Parcelable getData() {
        return data;
    }

    public boolean getBooleanData() {
        return booleanData;
    }

    public String getStringData() {
        return stringData;
    }

    public long getLongData() {
        return longData;
    }

	/**
	 * Returns this so calls can be chained, e.g. createSuccess().setListData(list).
	 */
	public XmppServiceResponse setData(Parcelable data) {
		this.data = data;
		return this;
	}

    /**
     * Returned as Parcelable although the field holds a ParcelableException; callers cast it if
     * they need that type.
     */
    public Parcelable getError() {
        return error;
    }

    public List<Parcelable> getListData() {
        return listData;
    }

    public XmppServiceResponse setListData(List<Parcelable> listData) {
        this.listData = listData;
        return this;
    }

    public void setError(ParcelableException error) {
        this.error = error;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are written as one byte each, 1 or 0, and the constructor treats only 1 as
		// true.
		dest.writeByte((byte) (result ? 1 : 0));
		dest.writeParcelable(error, flags);
		dest.writeParcelable(data, flags);
        dest.writeList(listData);
        dest.writeByte((byte) (booleanData ? 1 : 0));
        dest.writeString(stringData);
        dest.writeLong(longData);
	}

    /**
     * Lazily builds one shared success response with no data; every caller gets the same instance,
     * so it must not be changed through setData, setListData or setResult.
     */
    public static XmppServiceResponse emptySuccess() {
        if (emptySuccessResponse == null) {
            synchronized (XmppServiceResponse.class) {
                if(emptySuccessResponse == null) {
                    emptySuccessResponse = XmppServiceResponse.createSuccess((Parcelable) null);
                }
            }
        }
        return emptySuccessResponse;
    }

    private static XmppServiceResponse emptySuccessResponse;
}
