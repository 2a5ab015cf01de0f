/*
 * Prepares a moment's workout for drawing at a given size, then asks the owning WorkoutMapFactory
 * to draw its map into the holder. call() does the preparation: it initializes the workout with
 * the owner's context and the target width and height. On success, drawMap receives the moment and
 * holder. On failure, the error is only logged and nothing is drawn.
 */
package com.path.util;

import android.app.Activity;

import com.path.base.task.UserFragmentTask;
import com.path.common.util.Logger;
import com.path.server.path.model2.Moment;
import com.path.views.moment.WorkoutHolder;

class DrawWorkoutMapTask extends UserFragmentTask<Void> {
    final WorkoutMapFactory owner;
    final Moment moment;
    final WorkoutHolder workoutHolder;
    final int width;
    final int height;

    DrawWorkoutMapTask(WorkoutMapFactory owner, Activity activity, Moment moment, WorkoutHolder workoutHolder, int width, int height) {
        super(activity);
        this.owner = owner;
        this.moment = moment;
        this.workoutHolder = workoutHolder;
        this.width = width;
        this.height = height;
    }

    protected void onSuccess(Void _void) {
        drawWorkoutMap(_void);
    }

    public Void call() {
        return prepareWorkout();
    }

    public Void prepareWorkout() {
        // Returns null because the only effect is on moment.workout. drawMap runs only after this
        // has completed without throwing.
        this.moment.workout.init(this.owner.context, this.width, this.height);
        return null;
    }

    protected void drawWorkoutMap(Void _void) {
        this.owner.drawMap(this.moment, this.workoutHolder);
    }

    protected void onFailure(Throwable throwable) {
        Logger.error(throwable, "error while preparing workout for drawing", new Object[0]);
    }
}
