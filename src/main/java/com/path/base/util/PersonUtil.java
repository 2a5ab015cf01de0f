/*
 * Holds shared comparator instances for sorting people, plus routines that work on person data.
 * These routines index people by full name, test a lowercase search term against a name, and sort
 * selected people into invite records or server ids by primary network. Another joins first and
 * last names into display text. Every method is static and keeps no state between calls.
 */
package com.path.base.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.path.base.activities.NuxPeopleAdapter;
import com.path.common.util.guava.Strings;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.Invite;
import com.path.server.twitter.model.TwitterUser;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonUtil {
  public static final Comparator<Person> networkOrder = new PersonNetworkComparator();  
  /**
   * Case-sensitive, so 'alice' sorts after 'Bob', because lowercase code units are larger.
   */
  public static final Comparator<Person> nameOrder = new CaseSensitiveNameComparator();
  public static final Comparator<Person> nameOrderIgnoreCase = new CaseInsensitiveNameComparator();
  public static final Comparator<NuxPeopleAdapter.NuxInvitePerson> inviteNameOrder = new InvitePersonNameComparator();
  
  /**
   * A later person with the same key overwrites an earlier one, so duplicates keep only the last;
   * totalSize only presizes the map.
   */
  public static Map<String, Person> indexByFullName(Iterator<? extends Person> userIterator, int totalSize, boolean lookupCaseSensitive) {
    if (userIterator == null) {
      return new HashMap<String, Person>(0);
    }
    Map<String, Person> usersByName = new HashMap<String, Person>(totalSize);
    while (userIterator.hasNext()) {
      Person user = userIterator.next();
      if (lookupCaseSensitive) {
        usersByName.put(user.getFullName(), user);
      } else {
        // Keys are lowercased with the default locale, so lookups must lowercase their keys the
        // same way.
        usersByName.put(user.getFullName().toLowerCase(Locale.getDefault()), user);
      }
    }
    return usersByName;
  }

  /**
   * Only the name is lowercased, so matchPoint should already be lowercase, and it must be
   * non-null whenever personName is non-empty.
   */
  public static boolean matchesName(String personName, String matchPoint) {
    if (!Strings.isNullOrEmpty(personName)) {
      if (matchPoint.matches(".*[ -]+.*")) {
        /* a match point holding a space or a dash is matched against the whole name,
         * since names can consist of parts joined by both
         */
        if (personName.toLowerCase().contains(matchPoint)) {
          return true;
        }
      } else {
        // For example, 'Mary-Jane Smith' splits into Mary, Jane and Smith, so 'jan' matches the
        // second part, while 'y-j' takes the whole-name branch and matches 'mary-jane smith'.
        String[] parts = personName.split(" |-");
        for (String part : parts) {
          if (part.toLowerCase().contains(matchPoint)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Results are appended to the two caller-supplied lists; entries of any other type are skipped.
   */
  public static void collectInvites(List<?> selectedPeople, List<Invite> invites, List<String> pathIdsToInvite) {
    // The list may hold people wrapped in NuxInvitePerson as well as plain people

    for (Object selectedPerson : selectedPeople) {
      if (selectedPerson instanceof NuxPeopleAdapter.NuxInvitePerson) {
        addInviteFor(((NuxPeopleAdapter.NuxInvitePerson) selectedPerson).p, invites, pathIdsToInvite);
      } else if (selectedPerson instanceof Person) {
        addInviteFor((Person) selectedPerson, invites, pathIdsToInvite);
      }
    }
  }

  private static void addInviteFor(Person person, List<Invite> invites, List<String> pathIdsToInvite) {
    // People whose network matches no case add nothing to either list.
    switch (person.getPrimaryNetwork()) {
      case path:
        pathIdsToInvite.add(person.getPrimaryNetworkPersonId());
        break;
      case address:
        // Only a Contact with a preferred method yields an invite, addressed to that method's
        // value with its matching invite method.
        if (person instanceof Contact) {
          Contact.Method method = ((Contact) person).getPreferredMethod();
          if (method != null) {
            Invite invite = Invite.fromPerson(person);
            invite.destination = method.getValue();
            invite.method = method.getType().getInviteMethod();
            invites.add(invite);
          }
        }
        break;
      case twitter:
        if (person.getPrimaryNetwork() == Person.Network.twitter) {
          // A person backed by TwitterUser becomes an invite record; any other person on that
          // network is invited by id.
          if (person instanceof TwitterUser) {
            invites.add(Invite.fromPerson(person));
          } else {
            pathIdsToInvite.add(person.getPrimaryNetworkPersonId());
          }
        }
        break;
      case google:
        if (person.getPrimaryNetwork() == Person.Network.google) {
          // Same split as for twitter: a GoogleUser becomes an invite record, and anyone else is
          // invited by id.
          if (person instanceof GoogleUser) {
            invites.add(Invite.fromPerson(person));
          } else {
            pathIdsToInvite.add(person.getPrimaryNetworkPersonId());
          }
        }
        break;
      default:
        break;
    }

  }

  /**
   * Returns the first name alone, the last name alone, 'First Last', or empty text when both are
   * null. Empty strings count as present, so ('', 'Lee') gives ' Lee'.
   */
  public static Spanned buildDisplayName(String firstName, String lastName) {
    if (firstName == null && lastName == null) {
      return new SpannableString("");
    } else if (firstName == null) {
      return new SpannableString(lastName);
    } else {
      SpannableStringBuilder ssb = new SpannableStringBuilder(firstName);
      if (lastName != null) {
        ssb.append(" ").append(lastName);
      }
      return ssb;
    }
  }
}
