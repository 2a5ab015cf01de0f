/*
 * Lists a contact's phone numbers and e-mail addresses in a dialog and reports the tapped one to a
 * listener. The constructor copies and sorts the contact's methods and builds a parallel array of
 * their values, so the row a user taps indexes the same entry in methods. The context and the
 * listener are held through weak references. show does nothing when the context can't be used, and
 * a tap does nothing once the listener is gone.
 */
package com.path.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.path.R;
import com.path.base.dialogs.SafeWindow;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Contact;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactMethodDialog {

    public static interface OnItemClickListener {
        void onMethodClicked(Contact contact, Contact.Method method);
    }

    // Phone numbers come before e-mail addresses, otherwise ordered by value
    private final static Comparator<Contact.Method> COMPARATOR = new Comparator() {

        @Override
        public int compare(Object x, Object y) {
            return compareMethods((Contact.Method) x, (Contact.Method) y);
        }

        public int compareMethods(Contact.Method x, Contact.Method y) {
            // A null method sorts before a non-null one.
            if(x == null || y == null) {
                if(x != null)
                    return 1;
                return -1;
            }
            if(x.getType() == Contact.Type.PHONE && y.getType() == Contact.Type.EMAIL)
                return -1;
            if(x.getType() == Contact.Type.EMAIL && y.getType() == Contact.Type.PHONE)
                return 1;
            return x.getValue().compareTo(y.getValue());
        }
    };


    final WeakReference<OnItemClickListener> listenerRef;
    private final WeakReference<Context> contextRef;
    final List<Contact.Method> methods;
    private final String[] values;
    final Contact contact;


    public ContactMethodDialog(Context context, Contact contact, OnItemClickListener listener) {
        contextRef = new WeakReference<Context>(context);
        listenerRef = new WeakReference<OnItemClickListener>(listener);
        // Sorting works on a copy, so the contact's own method list keeps its order.
        methods = Lists.newArrayList(contact.getMethods());
        Collections.sort(methods, COMPARATOR);
        values = new String[methods.size()];
        // Example: [email b@x, phone 555] sorts to [phone 555, email b@x], values becomes ["555",
        // "b@x"], and tapping row 1 reports the email method.
        for(int i = 0; i < values.length; i++) {
            values[i] = methods.get(i).getValue();
        }
        this.contact = contact;
    }

    public void show() {
        Context context = contextRef.get();
        // When SafeWindow.canShow rejects the context, which is null once it has been collected,
        // no dialog is built.
        if(!SafeWindow.canShow(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(R.string.sc_dialog_cancel, null);
        builder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                OnItemClickListener listener = listenerRef.get();
                if(listener != null)
                    listener.onMethodClicked(contact, methods.get(position));
            }
        });
        builder.show();
    }


}
