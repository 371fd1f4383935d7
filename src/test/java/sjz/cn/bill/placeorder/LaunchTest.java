/*
 * Launches the app through Host without starting a stub server, then checks that the first screen
 * is InitializeActivity and that the network-retry prompt appears.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchIntentShowsStartScreenWithRetryWhenNoServerAnswers() {
        Host host = new Host();
        host.launch();
        assertEquals(InitializeActivity.class, host.current().getClass());
        // Polls for up to 10 s, and on failure the assertion message shows the screen's current
        // text.
        assertTrue(host.screenText(), host.waitFor("请检查您的网络,点击重试", 10000));
    }
}
