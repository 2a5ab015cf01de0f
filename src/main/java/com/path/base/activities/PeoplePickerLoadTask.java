/*
 * Background task that turns a list of people into picker rows. call() runs buildRows: the
 * subclass supplies the people through dispatchStart, and each person becomes a PickerEntry.
 * onResult passes that list to deliverResult, which drops it if the activity has been destroyed
 * and otherwise hands it to the subclass's onPeopleLoaded.
 */
package com.path.base.activities;

import com.path.base.task.ActivityTask;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Person;

import java.util.List;

abstract class PeoplePickerLoadTask<T extends Person> extends ActivityTask {
    @Override
    public void onResult(Object result) {
        // The result is the list that buildRows returned through call(), so this unchecked cast
        // holds.
        deliverResult((List) result);
    }

    @Override
    public Object call() {
        return buildRows();
    }

    protected abstract List<? extends Person> dispatchStart();
    protected abstract void onPeopleLoaded(List<PickerEntry> list);

    final PeoplePickerBaseActivity activity;

    public PeoplePickerLoadTask(PeoplePickerBaseActivity activity) {
        super(activity, false);
        this.activity = activity;
    }

    public List<PickerEntry> buildRows() {
        List<? extends Person> items = dispatchStart();
        List<PickerEntry> rows = Lists.newArrayList();

        for (final Person person : items){
            PickerEntry row = PickerEntry.fromPerson(person);
            // People without a row are skipped; each kept row takes the selected state of an equal entry already picked.
            if (row != null) {
                activity.selectIfAlreadySelected(row);
                rows.add(row);
            }
        }

        return rows;
    }

    public void deliverResult(List<PickerEntry> rows) {
        if (activity.destroyed) {
            return;
        }
        onPeopleLoaded(rows);
    }
}
