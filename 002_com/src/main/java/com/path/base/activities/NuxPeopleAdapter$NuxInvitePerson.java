package com.path.base.activities;

import com.path.server.path.model.Person;

import java.io.Serializable;

public class NuxPeopleAdapter$NuxInvitePerson implements Serializable {

        /**
         * Final, but state can change, so a row can switch between checked and disabled.
         */
        public final Person p;
        public NuxPeopleAdapter$NuxInvitePerson$State state;

        /**
         * A person added without a state starts as DISABLED.
         */
        public NuxPeopleAdapter$NuxInvitePerson(Person p) {
            this.p = p;
            this.state = NuxPeopleAdapter$NuxInvitePerson$State.DISABLED;
        }

        public NuxPeopleAdapter$NuxInvitePerson(Person p, NuxPeopleAdapter$NuxInvitePerson$State state) {
            this.p = p;
            this.state = state;
        }
    }
