/*
 * Presents a list of conversations followed by a list of users as one read-only List of
 * FriendsRowModel rows. Index lookup, size and iteration all put conversations first and users
 * after them, and treat a null list as empty. The otherConversations list is used only by
 * getLatestConversation, which compares the first entry of each conversation list. Every List
 * mutator and search method throws UnsupportedOperationException. release closes the users
 * LazyList and drops both lists, after which the instance reports no rows.
 */
package com.path.activities.friendlist;

import com.path.server.path.model2.Conversation;
import com.path.server.path.model2.User;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class FriendsCompositeList implements List<FriendsRowModel> {
    List<Conversation> conversations;
    List<Conversation> otherConversations;
    LazyList<User> users;

    public FriendsCompositeList(
            List<Conversation> conversations,
            List<Conversation> otherConversations,
            LazyList<User> users
    ) {
        this.conversations = conversations;
        this.otherConversations = otherConversations;
        this.users = users;
    }

    /**
     * Takes the first entry of each conversation list as a candidate, and an empty or null list
     * leaves only the other candidate. A null timestamp loses to the other side even when that
     * side's timestamp is also null. Equal timestamps go to otherConversationsTop because after()
     * is false for them. Returns null only when both lists are null or empty.
     */
    public Conversation getLatestConversation() {
        Conversation latestConversation = null;
        Conversation conversationsTop = null;
        Conversation otherConversationsTop = null;

        if (conversations != null && !conversations.isEmpty()) {
            conversationsTop = conversations.get(0);
        }
        if (otherConversations != null && !otherConversations.isEmpty()) {
            otherConversationsTop = otherConversations.get(0);
        }
        if (conversationsTop == null) {
            latestConversation =  otherConversationsTop;
        } else if (otherConversationsTop == null) {
            latestConversation = conversationsTop;
        } else if (conversationsTop.getLastMessageTimestamp() == null) {
            latestConversation = otherConversationsTop;
        } else if (otherConversationsTop.getLastMessageTimestamp() == null) {
            latestConversation = conversationsTop;
        } else {
            // in case of ties, goes with otherConversationsTop
            latestConversation =
                    (conversationsTop.getLastMessageTimestamp().after(otherConversationsTop.getLastMessageTimestamp()) ?
                            conversationsTop : otherConversationsTop);
        }
        return latestConversation;
    }

    /**
     * Maps a flat index onto the two lists. With 3 conversations and 2 users, positions 0 to 2
     * read conversations, 3 and 4 read users.get(0) and users.get(1), and 5 or more return null
     * instead of throwing.
     */
    public FriendsRowModel getRow(int pos) {
        FriendsRowModel row = null;
        int conversationsCount = getConversationCount();
        int usersCount = getUserCount();
        if (pos < conversationsCount) {
            row = conversations.get(pos);
        } else if ((pos - conversationsCount) < usersCount) {
            row = users.get(pos - conversationsCount);
        }
        return row;
    }

    @Override
    public boolean isEmpty() {
        return size() < 1;
    }

    @Override
    public int size() {
        // Leaves out otherConversations, matching the indexing in getRow.
        return getUserCount() + getConversationCount();
    }

    /**
     * Closes the users LazyList and clears both references so size() and getRow() then see no
     * rows; otherConversations keeps its value.
     */
    public void release() {
        if (users != null) {
            users.close();
        }
        users = null;
        conversations = null;
    }

    private int getUserCount() {
        return (users == null) ? 0 : users.size();
    }

    private int getConversationCount() {
        return (conversations == null) ? 0 : conversations.size();
    }

    // List methods
    @Override
    public void add(int location, FriendsRowModel object) {
        // Each mutator either forwards to a Row method that throws or throws directly, so the list
        // cannot be changed through the List interface.
        insertRow(location, object);
    }

    public void insertRow(int location, FriendsRowModel object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean add(FriendsRowModel object) {
        return addRow(object);
    }

    public boolean addRow(FriendsRowModel object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int arg0, Collection<? extends FriendsRowModel> arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends FriendsRowModel> arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsAll(Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FriendsRowModel get(int location) {
        // An index past the last user gives null from getRow rather than an
        // IndexOutOfBoundsException.
        return getRow(location);
    }

    @Override
    public int indexOf(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<FriendsRowModel> iterator() {
        // Each call builds a fresh iterator over the lists held at that moment.
        return new MyIterator(this);
    }

    @Override
    public int lastIndexOf(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<FriendsRowModel> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ListIterator<FriendsRowModel> listIterator(int location) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FriendsRowModel remove(int location) {
        return removeRow(location);
    }

    public FriendsRowModel removeRow(int location) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> arg0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FriendsRowModel set(int location, FriendsRowModel object) {
        return setRow(location, object);
    }

    public FriendsRowModel setRow(int location, FriendsRowModel object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<FriendsRowModel> subList(int start, int end) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        throw new UnsupportedOperationException();
    }

    /**
     * Walks all conversations, then all users, using iterators taken from the lists present at
     * construction; a null list adds nothing.
     */
    private static class MyIterator implements Iterator<FriendsRowModel> {
        private final Iterator<Conversation> conversationIterator;
        private final Iterator<User> userIterator;
        /**
         * Remembers which underlying iterator supplied the last element so remove() deletes from
         * the right list.
         */
        private Iterator<? extends FriendsRowModel> currentIterator;

        public MyIterator(FriendsCompositeList list) {
            conversationIterator = (list.conversations != null ? list.conversations.iterator() : null);
            userIterator = (list.users != null ? list.users.iterator() : null);
        }

        @Override
        public boolean hasNext() {
            return (conversationIterator != null && conversationIterator.hasNext()) ||
                    (userIterator != null && userIterator.hasNext());
        }

        @Override
        public FriendsRowModel next() {
            return nextRow();
        }

        public FriendsRowModel nextRow() {
            // Conversations are used up before any user is returned; once both run out,
            // NoSuchElementException is thrown as the Iterator contract requires.
            if (conversationIterator != null && conversationIterator.hasNext()) {
                currentIterator = conversationIterator;
            } else if (userIterator != null && userIterator.hasNext()) {
                currentIterator = userIterator;
            } else {
                throw new NoSuchElementException("Reached end of iterator");
            }
            return currentIterator.next();
        }

        @Override
        public void remove() {
            // Before the first next() there is no element to remove; after it, removal goes to the
            // underlying list's iterator, which decides whether removal is supported.
            if (currentIterator == null) {
                throw new IllegalStateException("next() has not been successfully called");
            }
            currentIterator.remove();
        }
    }

}
