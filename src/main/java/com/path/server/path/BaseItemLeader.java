/*
 * Pairs an item with an id and an integer score for ranking. The entry is valid only when the id
 * and item are set and the item validates itself. Sorting puts the highest score first.
 */
package com.path.server.path;

import com.path.common.util.guava.Preconditions;
import com.path.server.path.model2.ValidateIncoming;

import java.io.Serializable;

public class BaseItemLeader<T extends ValidateIncoming> implements ValidateIncoming, Serializable, Comparable<BaseItemLeader> {

    private static final long serialVersionUID = 1L;
    protected String id;
    protected int score;
    protected T item;

    public String getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public T getItem() {
        return item;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setItem(T item) {
        this.item = item;
    }

    @Override
    public boolean validate() {
        boolean isValid = false;
        try {
            Preconditions.checkNotNull(id);
            // The score is an int that gets boxed, so this check always passes.
            Preconditions.checkNotNull(score);
            Preconditions.checkNotNull(item);
            if (!item.validate()) {
                // Each failed check throws a RuntimeException, which the catch below turns into a
                // false result instead of letting it spread.
                throw new RuntimeException();
            }
            isValid = true;
        } catch (RuntimeException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Sort descending by the leader's score.
     */
    @Override
    public int compareTo(BaseItemLeader itemLeader) {
        if (itemLeader == null) {
            // A null argument sorts after this entry.
            return -1;
        }
        // For example, this score 5 against 8 gives 3, so this entry sorts after the higher score.
        return itemLeader.getScore() - getScore();
    }
    
}
