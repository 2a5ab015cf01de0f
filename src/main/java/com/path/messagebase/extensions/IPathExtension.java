/*
 * Declares what a parcelable message extension must provide: XML output, a sender set through
 * setFrom, validation, a list of PathPayload items added with addPayload, an ActionType, an
 * optional MetadataPayload, and conversion into a PathMessage for a recipient. The generic
 * getPayload methods let the caller choose the result type by assignment, with no compile-time
 * check that it matches.
 */
package com.path.messagebase.extensions;

import android.annotation.SuppressLint;
import android.os.Parcelable;

import com.path.messagebase.payloads.MetadataPayload;
import com.path.messagebase.payloads.PathPayload;
import com.path.messagebase.pojo.PathMessage;

import java.util.List;

@SuppressLint("ParcelCreator")
public interface IPathExtension extends Parcelable {

    public String toXML();

    public void setFrom(String from);

    public String getFrom();

    public boolean validate();

    public List<PathPayload> getPayloads();

    public <T> T getPayload();

    public <T> T getPayload(ExtensionType extensionType);

    public void addPayload(PathPayload pathPayload);

    public String getNamespace();

    public String getElementName();

    public ActionType getActionType();

    public void setActionType(ActionType actionType);

    public MetadataPayload getMetadata();

    public void setMetadata(MetadataPayload metadata);

    public ExtensionType getType();

    public PathMessage toPathMessage(String to, Boolean isMUC);

}
