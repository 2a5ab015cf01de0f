package com.path.internaluri.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.path.internaluri.InternalUri;
import com.path.internaluri.InternalUriProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A path://search/{query} link, routed among the providers KirbyApp registers, reaches the feed search with its query. */
@RunWith(RobolectricTestRunner.class)
public class SearchUriTest {
    @Test
    public void searchLinkReachesTheFeedSearch() {
        InternalUriProvider uri = InternalUri.parse("path://search/lake");
        assertTrue(String.valueOf(uri), uri instanceof SearchUri); // not the explore search's result page
        assertEquals("lake", ((SearchUri) uri).getQuery());
    }
}
