/*
 * Holds an optional item id and a list of people, each with a string latitude, longitude and id,
 * and moves them between XML, Android parcels and Java serialization. toXML writes one "map"
 * element with a "person" child for each entry. validate accepts the payload only when every
 * person has all three fields and both coordinates parse as floats. updateWith merges another
 * payload's people into this one, keeping the other's entries first. getLastPerson searches from
 * the end for someone other than the given id, and the parcel methods write and read the item id
 * and then the list, in the same order.
 */
package com.path.messagebase.payloads;

import android.os.Parcel;
import android.os.Parcelable;

import com.path.messagebase.extensions.ExtensionType;
import com.path.messagebase.helpers.XMLBuilderNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MapPayload extends PathPayload implements Serializable {
    List<Person> personList = new LinkedList<Person>();
    String itemId;

    /**
     * A null list is replaced with an empty one, so callers always get a list they can add to.
     */
    public List<Person> getPersonList() {
        if (personList == null)
            personList = new LinkedList<Person>();
        return personList;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public MapPayload() {
        super(ExtensionType.MAP);
    }

    @Override
    public void addAttributesToParent(final XmlSerializer s) {
    }

    @Override
    public void parseParentAttributes(final Map<String, String> attributes) {
    }

    @Override
    public void toXML(final XmlSerializer xmlRoot) throws IOException {
        // The itemID attribute is written only when set, and every person is added as a child
        // before end() closes the map element.
        final XMLBuilderNode map = new XMLBuilderNode(xmlRoot, "map");
        if (itemId != null)
            map.attr("itemID", itemId);
        for (final Person person : personList)
            person.toXML(map);
        map.end();
    }

    @Override
    public boolean validate() {
        // Each person must pass its own check, and an empty list is valid.
        for (final Person person : personList) {
            if (!person.validate())
                return false;
        }
        return true;
    }

    /**
     * The result starts as a copy of the other payload's people in their order, and each of this
     * payload's people whose id matches none of them is appended after. For example, mine [A, B]
     * and other [B', C] give [B', C, A], so the other's B' wins over B. When this list is not
     * empty, each person in the other payload needs a non-null personId for the equals call.
     */
    public void updateWith(final MapPayload other) {
        final List<Person> mine = getPersonList();
        // The copy lets this method append without changing the other payload's list.
        final List<Person> others = new ArrayList<Person>(other.getPersonList());
        for (final Person person : mine) {
            boolean found = false;
            for (final Person cureent : others) {
                if (cureent.personId.equals(person.personId)) {
                    found = true;
                    break;
                }
            }
            if (!found)
                others.add(person);
        }
        // This payload now holds the new merged list and no longer the list it had before.
        personList = others;
    }

    /**
     * Walks from the last person to the first and returns the first whose id differs from
     * myPersonId. For example, [A, B, A] with A gives B. It returns null when the list is empty or
     * every id matches, and each visited person needs a non-null id.
     */
    public Person getLastPerson(final String myPersonId) {
        final List<Person> persons = getPersonList();
        for (int x = persons.size() - 1; x >= 0; x--) {
            final Person currentPerson = persons.get(x);
            if (!currentPerson.getPersonId().equals(myPersonId))
                return currentPerson;
        }
        return null;
    }

    @Override
    protected void onReadFromParcel(final Parcel source) {
        itemId = source.readString();
        // readList adds to the existing list, and these reads must stay in the same order as
        // onWriteToParcel.
        source.readList(personList, Person.class.getClassLoader());
    }

    @Override
    protected void onWriteToParcel(final Parcel dest) {
        dest.writeString(itemId);
        dest.writeList(personList);
    }

    public static final Parcelable.Creator<MapPayload> CREATOR = PathPayload.creatorCreator(MapPayload.class);

    @Override
    public Version getMaxKnownVersion() {
        return Version.V1;
    }

    @Override
    public String toString() {
        // Returns the same fixed label whatever the content is.
        return "location";
    }

    /**
     * One located participant, with coordinates kept as strings and checked only by validate.
     */
    public static class Person implements Parcelable, Serializable {
        private String latitude;
        private String longitude;
        String personId;

        /**
         * Reads the fields in the same order that writeToParcel writes them.
         */
        public Person(Parcel p) {
            latitude = p.readString();
            longitude = p.readString();
            personId = p.readString();
        }

        public Person() {

        }

        final void toXML(XMLBuilderNode parent) throws IOException {
            parent.child("person").
                    attr("latitude", latitude).
                    attr("longitude", longitude).
                    attr("personID", personId).
                    end();
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPersonId() {
            return personId;
        }

        /**
         * Only checks that the values are numbers, with no range check: "12.5" and "200" pass,
         * "abc" fails. Any failure while parsing is caught and gives false.
         */
        public boolean validate() {
            try {
                if (latitude == null || longitude == null || personId == null)
                    return false;
                Float.parseFloat(latitude);
                Float.parseFloat(longitude);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        @Override
        public String toString() {
            return "[" + personId + ": " + latitude + "," + longitude + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(latitude);
            dest.writeString(longitude);
            dest.writeString(personId);
        }

        /**
         * readList in the outer class uses this to rebuild each Person through the Parcel
         * constructor.
         */
        public static Parcelable.Creator<Person> CREATOR = new Creator<Person>() {
            @Override
            public Person[] newArray(int size) {
                return new Person[size];
            }

            @Override
            public Person createFromParcel(Parcel source) {
                return new Person(source);
            }
        };
    }
}
