package com.path.talk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.path.R;
import com.path.base.util.performance.PerfAnalyzer;
import com.path.stubs.api.ApiServer;
import com.path.stubs.xmpp.XmppServer;
import com.path.talk.activities.TalkChoosePlaceMapActivity;
import com.path.testing.StandIn;
import com.path.testing.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * In a conversation the chooser's place item opens the location picker (TalkChoosePlaceMapActivity), which finds the
 * stand-in's venue near the phone; the place picked there reaches the conversation's node as a place payload, by its id
 * and with its name as title.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPlaceMessageTest {
    private ApiServer api;
    private XmppServer chat;
    private String node;

    @Before
    public void logIn() throws Exception {
        api = StandIn.start();
        chat = StandIn.startChat(api);
        String bob = api.addUser("bob@example.com", "secret2", "Bob", "Ray");
        String ann = StandIn.logIn(api, "ann@example.com", "secret1", "Ann", "Lee");
        node = StandIn.addConversation(chat, bob, ann);
        PerfAnalyzer.markAppInitialized();
    }

    @After
    public void stop() {
        chat.stop();
        api.stop();
    }

    @Test
    public void pickedPlaceReachesTheNode() throws Exception {
        ChatConversationFragment conversation = ChatConversationFragmentTest.openConversation();
        Activity screen = conversation.getActivity();
        ChatPhotoMessageTest.tapItem(conversation, 4); // the location item, with the phone's location off: its dialog
        Views.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        ShadowLooper.idleMainLooper(); // closed, the plus button that the item hid is back: choose taps it below

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7955);
        here.setLongitude(-122.3937);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        Intent picking = ChatPhotoMessageTest.choose(conversation, 1); // the chooser's place item
        assertEquals(TalkChoosePlaceMapActivity.class.getName(), picking.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(TalkChoosePlaceMapActivity.class, picking).setup().get();
        EditText query = shadowOf(map).getOptionsMenu().findItem(R.id.menu_search).getActionView()
                .findViewById(R.id.home_friends_search_field);
        query.setText("harbour");
        ListView places = map.findViewById(R.id.list_view);
        StandIn.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Views.hasText(places, "Harbour Coffee"); // its row drawn in the result list
        });
        places.performItemClick(places.getChildAt(0), places.getFirstVisiblePosition(), 0);
        assertTrue(map.isFinishing());
        shadowOf(screen).receiveResult(picking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        StandIn.waitFor(() -> !chat.getItems(node).isEmpty());
        assertEquals(1, chat.getItems(node).size());
        String item = chat.getItems(node).get(0);
        assertTrue(item, item.contains("placeID=\"v1\"") && item.contains("title=\"Harbour Coffee\"")); // the id FetchPlaceJob reads back
    }
}
