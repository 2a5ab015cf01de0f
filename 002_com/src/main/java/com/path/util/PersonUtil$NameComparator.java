package com.path.util;

import com.path.server.path.model.Person;
import com.path.server.path.model2.User;

import java.util.Comparator;

import javax.annotation.Nonnull;

/**
 * Subclasses supply only the string comparison. Building full names and handling nulls happen here
 * for every subclass.
 */
abstract class PersonUtil$NameComparator implements Comparator<Person> {
    @Override
    public int compare(Person lhs, Person rhs) {
        return compareFullNames(lhs, rhs);
    }

    public int compareFullNames(Person lhs, Person rhs) {
        if (lhs != null && rhs != null) {
            String lhsFullName = User.createFullName(lhs.getFirstName(), lhs.getLastName());
            String rhsFullName = User.createFullName(rhs.getFirstName(), rhs.getLastName());
            return compareNames(lhsFullName, rhsFullName);
        } else if (lhs != null) {
            return 1;
        } else if (rhs != null) {
            return -1;
        } else {
            return 0;
        }
    }

    protected abstract int compareNames(@Nonnull String lhsName, @Nonnull String rhsName);
}
