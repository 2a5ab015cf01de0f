/*
 * Batches per-node message queries and their results so they can be passed as parcels. A request
 * is a list of Params, each naming a node with a limit and before/since strings; a Result maps
 * node ids to lists of PathMessage. Lists and maps go through Parcel.writeList and writeMap and
 * are read back with the class loader from XmppServiceResponse, which must be able to load Params
 * and PathMessage.
 */
package com.path.messagebase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messageservice.XmppServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiGetMessagesRequest implements Parcelable{
    /**
     * Initialized at declaration so the parcel constructor can read straight into it.
     */
    List<Params> paramList = new ArrayList<>();

    /**
     * Starts empty. addParams appends in call order, and that order survives a parcel round trip.
     */
    public MultiGetMessagesRequest (){

    }

    public void addParams(Params param){
        paramList.add(param);
    }

    public List<Params> getParamList(){
        return paramList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readList appends to paramList, and each element is rebuilt through the Params CREATOR found
     * with the given class loader.
     */
    public MultiGetMessagesRequest(Parcel parcel) {
        parcel.readList(paramList, XmppServiceResponse.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(paramList);
    }

    public static final Creator<MultiGetMessagesRequest> CREATOR = new Creator<MultiGetMessagesRequest>() {
        @Override
        public MultiGetMessagesRequest createFromParcel(Parcel source) {
            return new MultiGetMessagesRequest(source);
        }

        @Override
        public MultiGetMessagesRequest[] newArray(int size) {
            return new MultiGetMessagesRequest[size];
        }
    };

    /**
     * Query parameters for fetching the messages of one node.
     */
    public static class Params implements Parcelable {
        String nodeId;
        int limit;
        /**
         * The before and since bounds are optional strings; a null is written and read back as
         * null.
         */
        String before;
        String since;

        public Params(String nodeId, int limit, String before, String since) {
            this.nodeId = nodeId;
            this.limit = limit;
            this.before = before;
            this.since = since;
        }

        /**
         * The field order must match writeToParcel: nodeId, limit, before, since.
         */
        public Params(Parcel parcel) {
            this.nodeId = parcel.readString();
            this.limit = parcel.readInt();
            this.before = parcel.readString();
            this.since = parcel.readString();
        }

        public String getNodeId(){
            return nodeId;
        }

        public int getLimit(){
            return limit;
        }

        public String getBefore(){
            return before;
        }

        public String getSince(){
            return since;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(nodeId);
            parcel.writeInt(limit);
            parcel.writeString(before);
            parcel.writeString(since);
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }

    /**
     * Fetched messages, keyed by node id.
     */
    public static class Result implements Parcelable{
        private Map<String, List<PathMessage>> messageMap = new HashMap<>();

        public Result(Parcel parcel) {
            // readMap fills the existing map. Each message list comes back as a generic list, so
            // its elements must be loadable through the given class loader.
            parcel.readMap(this.messageMap, XmppServiceResponse.getClassLoader());
        }

        public Result() {

        }

        public Map<String, List<PathMessage>> getMessageMap() {
            return messageMap;
        }

        /**
         * Replaces any list already stored for the node id.
         */
        public void put(String nodeId, List<PathMessage> messages) {
            messageMap.put(nodeId, messages);
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeMap(messageMap);
        }

        public static Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
