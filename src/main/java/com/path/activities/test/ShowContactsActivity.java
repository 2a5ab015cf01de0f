/*
 * Debug screen that lists every contact from the contacts accessor, each shown as a reflective
 * dump of its fields. onCreate binds an adapter directly to the contactNames list. onResume
 * refills that same list and notifies the adapter, so the list view shows the reload.
 */
package com.path.activities.test;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.inject.Inject;
import com.path.R;
import com.path.activities.BaseActivity;
import com.path.server.path.model.Contact;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.ContactsAccessor.ContactFilter;
import com.path.common.util.guava.Lists;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import roboguice.inject.InjectView;

public class ShowContactsActivity extends BaseActivity {
    @Inject private ContactsAccessor contactsAccessor;
    @InjectView(R.id.listView) ListView listView;

    /**
     * The adapter holds this exact list, so it is only ever changed in place. The field is final,
     * which keeps the adapter and this field pointing at one list.
     */
    private final List<String> contactNames = Lists.newArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contactNames));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared and reloaded on each resume so coming back shows current contacts without
        // duplicates. The adapter is notified once the reload is done.
        contactNames.clear();
        for(Contact contact : contactsAccessor.getContacts(ContactFilter.ALL, null)) {
            contactNames.add(contactToString(contact));
        }
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }

    private String contactToString(Contact contact) {
        // Short prefix style gives the simple class name followed by the object's fields as
        // name=value pairs inside brackets.
        return ReflectionToStringBuilder.toString(contact, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
