package sjz.cn.bill.placeorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command's program (not a test): brings up the backend stand-in on 127.0.0.1 (unless one
 * already listens there), launches the app's launch intent under Robolectric,
 * prints what the screen shows, then reads commands from standard input:
 * tap ID|TEXT, type ID TEXT, swipe, pull down|up, wait MS, back, show, quit; and the device's and other apps' part:
 * open CLASS [key=value ...], menu ID, pick FILE, contact NAME PHONE, js METHOD [ARG], relaunch, server LINE (the stand-in's console).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = DevicePlaces.class)
public class Start {
    @Test
    public void run() throws Exception {
        int port = java.net.URI.create(System.getProperty("placeorder.server", "http://127.0.0.1:18080")).getPort();
        stubserver.StubServer server = null;
        try {
            server = new stubserver.StubServer().start(port);
            System.out.println("stand-in server listening on " + server.address());
        } catch (java.io.IOException e) {
            System.out.println("using the stand-in server already on port " + port + " (its console takes the server lines)");
        }
        // the device's last GPS fix ("lng,lat"), as the location stand-in reads it
        String[] fix = System.getProperty("start.location", "114.514,38.042").split(",");
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLongitude(Double.parseDouble(fix[0]));
        l.setLatitude(Double.parseDouble(fix[1]));
        l.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, l);
        Host host = new Host();
        host.launch();
        host.settle(Long.getLong("start.wait", 3000L));
        show(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            if (w[0].equals("quit")) break;
            boolean ok = true;
            switch (w[0]) {
                case "tap": ok = w.length > 1 && host.tap(line.trim().substring(4).trim()); break;
                case "type": ok = w.length > 2 && host.type(w[1], w[2]); break;
                case "wait": host.settle(w.length > 1 ? Long.parseLong(w[1]) : 1000); break;
                case "back": host.back(); break;
                case "swipe": ok = host.swipe(); break;
                case "pull": ok = w.length > 1 && host.pull(w[1].equals("up")); break;
                case "show": break;
                case "open": {
                    String[] args = line.trim().split("\\s+");
                    ok = args.length > 1 && host.open(args[1], java.util.Arrays.copyOfRange(args, 2, args.length));
                    break;
                }
                case "contact": ok = w.length > 2 && host.contact(w[1], w[2]); break;
                case "menu": ok = w.length > 1 && host.menuItem(Long.parseLong(w[1])); break;
                case "pick": ok = w.length > 1 && host.pick(new java.io.File(line.trim().substring(4).trim())); break;
                case "js": ok = w.length > 1 && host.js(w[1], w.length > 2 ? w[2] : null); break;
                case "screen": org.robolectric.RuntimeEnvironment.setQualifiers(w.length > 1 ? w[1] : "w360dp-h800dp"); break;
                case "relaunch": host.relaunch(); host.settle(2000); break;
                case "server":
                    if (server == null || w.length < 2) ok = false;
                    else System.out.println(server.command(line.trim().substring(6).trim()));
                    break;
                default: ok = false;
            }
            if (!ok) System.out.println("?? " + line);
            host.settle(1000);
            show(host);
        }
    }

    /** What an intent handed on carries: its data, or the text it sends (a share sheet's inner intent's). */
    private static String handedOnWhat(android.content.Intent i) {
        android.content.Intent sent = i.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        CharSequence text = (sent != null ? sent : i).getCharSequenceExtra(android.content.Intent.EXTRA_TEXT);
        return i.getData() != null || text == null ? String.valueOf(i.getData()) : text.toString().replace('\n', ' ');
    }

    /** The address (decoded) of the page a shown WebView loaded, which holds what the app hands the page. */
    private static void shownPage(Host host) {
        android.webkit.WebView w = host.current() == null ? null : OpenPeopleScreensTest.findWebView(host.current().getWindow().getDecorView());
        String url = w == null ? null : org.robolectric.Shadows.shadowOf(w).getLastLoadedUrl();
        if (url != null) System.out.println("(page) " + java.net.URLDecoder.decode(url, java.nio.charset.StandardCharsets.UTF_8).replace('\n', ' '));
    }

    private static void show(Host host) {
        for (android.content.Intent i : host.handedOn) System.out.println("(handed on) " + i.getAction() + " " + handedOnWhat(i));
        host.handedOn.clear();
        System.out.println("==== " + (host.current() == null ? "(no activity)" : host.current().getClass().getSimpleName()));
        System.out.print(host.screenText());
        shownPage(host);
        System.out.println("====");
        System.out.flush();
    }
}
