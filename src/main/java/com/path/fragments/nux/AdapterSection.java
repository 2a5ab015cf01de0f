package com.path.fragments.nux;

/**
 * What the find-friends list shows: how many people already use the app, and how many phone
 * numbers and e-mail addresses the listed contacts carry.
 */
class AdapterSection {
    int pathUserCount;
    int phoneCount;
    int emailCount;
}
