/*
 * Debug screen that shows each value in the user session as a "key: value" row, read once when the
 * activity is created. The rows are not refreshed on resume, so later session changes appear only
 * after the activity is recreated.
 */
package com.path.activities.test;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.path.R;
import com.path.activities.BaseActivity;
import com.path.common.util.guava.Lists;

import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class ShowSessionActivity extends BaseActivity {
    @InjectView(R.id.listView) ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout resource
        setContentView(2130903253);

        Map<String, ?> sessionMap = getHelper().userSession.getValues();

        List<String> keyValues = Lists.newArrayList();
        // Row order follows the session map's own key order.
        for(String key : sessionMap.keySet()) {
            keyValues.add(key + ": " + sessionMap.get(key));
        }

        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, keyValues));
    }
}
