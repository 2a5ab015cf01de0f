/*
 * Records where each picked person came from and reports the totals to analytics. Each added entry
 * goes into one of three sets: suggestions if it has a position, plain choices if no search filter
 * was set, and search picks otherwise. logSelection reports the sorted suggestion positions
 * together with the choice and search counts.
 */
package com.path.activities.composers;

import com.path.base.activities.PickerEntry;
import com.path.base.util.AnalyticsReporter;
import com.path.base.util.PhoneNumbers;
import com.path.common.util.guava.Joiner;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

class PeopleSelectionTracker {
  private final Set<PickerEntry> suggestionPicks = Sets.newHashSet();
  private final Set<PickerEntry> choicePicks = Sets.newHashSet();
  private final Set<PickerEntry> searchPicks = Sets.newHashSet();

  public void addPerson(PickerEntry entry, String searchFilter) {
    if (entry == null) {
      return;
    }

    // A position of zero or more marks an entry taken from the suggestion list. For entries
    // without a position, a null or blank filter means the person was picked without searching.
    if (entry.getPosition() >= 0) {
      suggestionPicks.add(entry);
    } else if (PhoneNumbers.isNullOrBlank((CharSequence) searchFilter)) {
      choicePicks.add(entry);
    } else {
      searchPicks.add(entry);
    }
  }

  /**
   * The entry is removed from all three sets, so the caller does not need to know which set holds
   * it.
   */
  public void removePerson(PickerEntry entry) {
    suggestionPicks.remove(entry);
    choicePicks.remove(entry);
    searchPicks.remove(entry);
  }

  public void logSelection(ComposePeopleActivity.SelectionTarget selectionTarget) {
    List<Integer> indexes = Lists.newArrayList();
    for (PickerEntry entry : suggestionPicks) {
      indexes.add(entry.getPosition());
    }
    // The hash set has no order, so the positions are sorted before joining. For example, picks at
    // 4, 0 and 2 are reported as "0,2,4".
    Collections.sort(indexes);
    AnalyticsReporter.getInstance().track(AnalyticsReporter.Event.PeoplePicked,
        "target", selectionTarget.name(),
        "SuggestionIndexes", Joiner.on(',').join(indexes),
        "ChoseCount", choicePicks.size(),
        "SearchChoseCount", searchPicks.size());
  }
}
