package com.path.server.path.model;

import com.path.base.util.json.JsonSerializable;
import com.path.server.path.model2.ValidateIncoming;

import java.util.List;
import java.util.Map;

/**
 * People are kept as a dictionary of id => person, together with a list of the matched ids in order.
 * populatePeople joins them back up in that order.
 */
public abstract class OrderedPeopleBlock<T extends Person> implements JsonSerializable {
    public abstract List<String> getMatched();
    public abstract Map<String, T> getPeopleDictionary();

    /**
     * Appends to validContacts in the order of getMatched. Ids missing from the dictionary are
     * skipped, and so are people that implement ValidateIncoming and fail validation.
     */
    public static <T extends Person> void populatePeople(List<T> validContacts, OrderedPeopleBlock<T> source) {
        for (String contactId : source.getMatched()) {
            T contact = source.getPeopleDictionary().get(contactId);
            if (contact != null && ((!(contact instanceof ValidateIncoming)) || ((ValidateIncoming)contact).validate())) {
                // Duplicate ids in getMatched add the same person more than once.
                validContacts.add(source.getPeopleDictionary().get(contactId));
            }
        }
    }
}
