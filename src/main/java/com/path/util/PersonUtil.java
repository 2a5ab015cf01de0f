/*
 * Orders and matches Person objects by network and full name. FIRST_NETWORK_COMPARATOR ranks by
 * primary network and falls back to NAME_COMPARATOR. Both name comparators extend NameComparator,
 * which builds each full name with User.createFullName and leaves only the string comparison to
 * subclasses. isSameName builds names the same way, while mapByFullName keys on getFullName
 * instead.
 */
package com.path.util;

import com.path.server.path.model.Person;
import com.path.server.path.model2.User;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PersonUtil {
    /**
     * <p/>
     * Compares persons by primary network: {@link Person.Network#path} members are first, followed by
     * {@link Person.Network#address} members, followed by {@link Person.Network#facebook} members, then the rest.
     * A null person is ordered before a non-null one.
     * <p/>
     * Persons on the same network are compared by name (see {@link #NAME_COMPARATOR})
     */
    public static final Comparator<Person> FIRST_NETWORK_COMPARATOR = new Comparator<Person>() {
        @Override
        public int compare(Person lhs, Person rhs) {
            if (lhs != null && rhs != null) {
                // When two differing networks both lie outside path, address and facebook, the
                // chain ends in a name comparison, so such networks are not ranked among
                // themselves.
                if (lhs.getPrimaryNetwork() != rhs.getPrimaryNetwork()) {
                    if (lhs.getPrimaryNetwork() == Person.Network.path)
                        return -1;
                    else if (rhs.getPrimaryNetwork() == Person.Network.path)
                        return 1;
                    else if (lhs.getPrimaryNetwork() == Person.Network.address)
                        return -1;
                    else if (rhs.getPrimaryNetwork() == Person.Network.address)
                        return 1;
                    else if (lhs.getPrimaryNetwork() == Person.Network.facebook)
                        return -1;
                    else if (rhs.getPrimaryNetwork() == Person.Network.facebook)
                        return 1;
                    else
                        return NAME_COMPARATOR.compare(lhs, rhs);
                } else {
                    return NAME_COMPARATOR.compare(lhs, rhs);
                }
            } else if (lhs != null) {
                return 1;
            } else if (rhs != null) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * compareTo compares UTF-16 code units, so "Zoe" sorts before "adam" because 'Z' (90) is below
     * 'a' (97); IGNORE_CASE_NAME_COMPARATOR puts "adam" first.
     */
    public static final Comparator<Person> NAME_COMPARATOR = new PersonUtil.NameComparator() {
        @Override
        protected int compareNames(@Nonnull String lhsName, @Nonnull String rhsName) {
            return lhsName.compareTo(rhsName);
        }
    };

    public static final Comparator<Person> IGNORE_CASE_NAME_COMPARATOR = new PersonUtil.NameComparator() {
        @Override
        protected int compareNames(@Nonnull String lhsName, @Nonnull String rhsName) {
            return lhsName.compareToIgnoreCase(rhsName);
        }
    };

    /**
     * Compares the full names built from first and last name. Two null persons count as the same.
     *
     * @return Whether given users have the same name
     */
    public static boolean isSameName(@Nullable Person user1, @Nullable Person user2, boolean caseSensitive) {
        // Only full names are compared, so two distinct persons with equal names count as the
        // same; exactly one null gives false.
        if (user1 != null && user2 != null) {
            String userName1 = User.createFullName(user1.getFirstName(), user1.getLastName());
            String userName2 = User.createFullName(user2.getFirstName(), user2.getLastName());
            return caseSensitive ? userName1.equals(userName2) : userName1.equalsIgnoreCase(userName2);
        } else {
            return user1 == null && user2 == null;
        }
    }

    /**
     * size only sets the initial capacity. A later person with an equal key replaces the earlier
     * one; without case sensitivity keys are lowercased, so "Ann Lee" and "ann lee" collide and
     * lookups must lowercase their key too. A null iterator yields an empty map.
     */
    public static Map<String, Person> mapByFullName(Iterator<? extends Person> personIterator, int size, boolean caseSensitive) {
        Map<String, Person> map;
        if (personIterator == null) {
            map = new HashMap<String, Person>(0);
        } else {
            map = new HashMap<String, Person>(size);
            while (personIterator.hasNext()) {
                Person p = personIterator.next();
                if (caseSensitive)
                    map.put(p.getFullName(), p);
                else
                    map.put(p.getFullName().toLowerCase(), p);
            }
        }
        return map;
    }

/**
 * Nulls sort first and two nulls are equal, as in FIRST_NETWORK_COMPARATOR; subclasses only ever
 * see non-null full names.
 */
static abstract class NameComparator implements Comparator<Person> {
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
}
