package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoginJobTest {

    @Test
    public void logsInAndShowsTheBuddyList() throws Exception {
        ChatHarness.clearStore();
        ChatHarness h = new ChatHarness();
        try {
            h.login("255544422233", "255544422233##1");
            h.waitFor("screen", 2);
            assertEquals("alice", h.get("userName"));
        } finally {
            h.stop();
        }
    }
}
