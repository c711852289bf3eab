/*
 * Checks AdjustApi's attribution text and event tracking. What was tracked is read from the
 * messages logged under the "Adjust" tag, and tracked() keeps only those that start with
 * trackEvent.
 */
package com.tool.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.x.tp.AppHost;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdjustApiTest extends AppHost {
    private static List<String> tracked() {
        List<String> events = new ArrayList<>();
        for (String message : logs("Adjust")) {
            if (message.startsWith("trackEvent")) {
                events.add(message);
            }
        }
        return events;
    }

    @Test
    public void attributionAndEvents() {
        start(launchIntent());
        // With no other attribution, both the tracker and the network read Organic.
        assertEquals("trackerName:Organic network:Organic", AdjustApi.getAdjustInfo());

        AdjustApi.trackEvent("abc123");
        AdjustApi.trackRevenue("rev456", "9.99", "INR");
        // The amount is parsed as a number, so "abc" throws, and the list below shows that nothing
        // was tracked for that call.
        assertThrows(NumberFormatException.class, () -> AdjustApi.trackRevenue("rev456", "abc", "INR"));

        assertEquals(Arrays.asList("trackEvent abc123", "trackEvent rev456 9.99 INR"), tracked());
    }
}
