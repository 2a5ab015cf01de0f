/*
 * Loads the main people list. It takes people from the activity's getPeople and delivers the rows
 * to the activity together with its peopleAdapter. When the task finishes, it hides the activity's
 * spinner.
 */
package com.path.base.activities;

import android.view.View;

import com.path.server.path.model.Person;

import java.util.List;

class PeoplePickerPeopleLoader extends PeoplePickerLoadTask<Person> {
    /**
     * Holds the same activity reference as the superclass field of the same name.
     */
    final PeoplePickerBaseActivity activity;

    PeoplePickerPeopleLoader(PeoplePickerBaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected List<? extends Person> dispatchStart() {
        return activity.getPeople();
    }

    @Override
    protected void onPeopleLoaded(List<PickerEntry> people) {
        activity.onPeopleLoaded(people, activity.peopleAdapter);
    }

    @Override
    public void onFinish() {
        activity.spinner.setVisibility(View.GONE);
    }

    @Override
    public void restoreRefreshView() {
        super.restoreRefreshView();
    }
}
