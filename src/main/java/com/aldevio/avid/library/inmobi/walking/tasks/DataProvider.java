/*
 * Holds the last JSON data, which the walking tasks read and replace.
 */
package com.aldevio.avid.library.inmobi.walking.tasks;

import org.json.JSONObject;

public interface DataProvider
{
    void setData(JSONObject viewData);
    JSONObject getData();
}
