/*
 * Test screen that fills a list with twenty numbered rows built from a custom item layout. It also
 * builds SeenIt entries, each holding a new user whose medium photo URL is formed from one of the
 * fixed photo hashes.
 */
package com.path.activities.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.BaseActivity;
import com.path.server.path.model2.User;
import com.path.server.path.response2.BaseResponse.SeenIt;
import com.path.common.util.guava.Lists;

import java.util.List;

import roboguice.inject.InjectView;

public class TestActivity extends BaseActivity {
    @InjectView(R.id.listView)
    private ListView listView;

    private static final String[] photoHashes = new String[]{
        "dd18eda188faa71bfbc829e5656984dfa0243fb4",
        "d8856617c97733fd8403775ec084cb6c7b95b7c5",
        "de8c33d63e37996897df5e1cc18610b6b5b4a0e0",
        "a184a966084fb8034665ad732290b541b6c839ba",
        "967e24face49fae5c2e92849c873dfa10d30af0d",
        "3a505980734f84e2313e72fd46d52d1d35f6a2b4",
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_listview);
        final List<SeenIt> list = Lists.newArrayList();
        // Each hash is placed into the URL template, giving one SeenIt per hash, six in total.
        for(String photoHash : photoHashes) {
            final String mediumUrl = String.format("https://images.example/profile_photos/%s/processed_160x160.jpg", photoHash);
            final User user = new User();
            user.mediumUrl = mediumUrl;

            final SeenIt seenIt = new SeenIt();
            seenIt.user = user;
            // Taken from the freshly created user, so it is whatever id a new User reports.
            seenIt.userId = user.getId();

            list.add(seenIt);
        }

        // The resource id passed here is never used for inflation, because getView is overridden
        // and inflates the item layout itself.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, -1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is. Only a missing row is inflated, with no
                // parent passed.
                if(convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.test_listitem, null);
                }
                ((TextView) convertView.findViewById(R.id.textView)).setText(getItem(position));
                LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
                int count = Math.min(position, list.size());
                return convertView;
            }
        };
        // The rows are the strings "0" through "19", each set into its row's text view through
        // getItem.
        for(int i = 0; i < 20; ++i) {
            adapter.add(String.valueOf(i));
        }

        listView.setAdapter(adapter);
    }
}
