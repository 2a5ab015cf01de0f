/*
 * Parses pubsub form nodes, covering replies that have no embedded form: such a reply still yields
 * a FormNode, holding a cancel-type data form.
 */
package com.path.messaging.pubsub;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.pubsub.FormNode;
import org.jivesoftware.smackx.pubsub.FormNodeType;
import org.jivesoftware.smackx.pubsub.provider.FormNodeProvider;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;

public class FormResponseProvider extends FormNodeProvider {
	protected FormNode createReturnExtension(String type, String namespace, Map<String, String> attributes, List<? extends ExtensionElement> results) {
        // With at least one embedded element, the parent provider builds the node as usual.
        if (results.iterator().hasNext()) {
            return super.createReturnExtension(type, namespace, attributes, results);
        } else {
            DataForm dataFormToSend = new DataForm(DataForm.Type.cancel);
            Form wrappedForm = new Form(dataFormToSend);
            // The form type comes from the element name and namespace, and the node name comes
            // from the node attribute, which may be absent and so null.
            FormNodeType formType = FormNodeType.valueOfFromElementName(type, namespace);
            return new FormNode(formType, attributes.get("node"), wrappedForm);
        }
    }
}
