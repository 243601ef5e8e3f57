/*
 * Checks the notifications made from pushes whose notiImg holds an image url served by a JDK
 * HttpServer on a loopback port. Before each test a 64 by 32 PNG is encoded in memory and served
 * at /push.png; no other path has a handler. Each test pushes a payload through PushTestBase, then
 * waits with SdkTestSupport.await until one notification is posted, because the image is fetched
 * asynchronously, and checks what the badgeYn choice and the download result produced.
 */
package com.drataro.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;

import com.drataro.sdk.R;
import com.drataro.sdk.SdkTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/**
 * Image pushes: notiImg is fetched with Volley from an HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PushImageTest extends PushTestBase {
    private HttpServer images;

    @Before
    public void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded once, so every request gets the same bytes.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 picks a free port, which image() reads back.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/push.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length must match the bytes written, or the client gets a truncated or
            // unfinished body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once, without waiting for open exchanges.
        images.stop(0);
    }

    private String image(String name) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/" + name;
    }

    @Test
    public void badgeNGivesTheBigImageView() throws Exception {
        // badgeYn N selects the big-image custom content view.
        push(payload("601", "T").put("notiImg", image("push.png")).put("badgeYn", "N"));
        SdkTestSupport.await(() -> posted().size() == 1, 10);
        Notification n = posted().get(0);
        assertEquals(R.layout.big_image_notification_view, n.contentView.getLayoutId());
        assertEquals("Title 601", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void otherwiseThePictureIsTheLargeIcon() throws Exception {
        push(payload("602", "T").put("notiImg", image("push.png")).put("badgeYn", "Y"));
        SdkTestSupport.await(() -> posted().size() == 1, 10);
        Notification n = posted().get(0);
        assertNotNull(n.getLargeIcon());
        assertNull(n.contentView);
    }

    @Test
    public void failedDownloadStillPostsTheText() throws Exception {
        // missing.png has no context, so HttpServer answers 404; the notification is then posted
        // with text only, with no custom view and no large icon.
        push(payload("603", "T").put("notiImg", image("missing.png")).put("badgeYn", "N"));
        SdkTestSupport.await(() -> posted().size() == 1, 10);
        Notification n = posted().get(0);
        assertNull(n.contentView);
        assertNull(n.getLargeIcon());
        assertEquals("Body 603\n\n\n", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void imagePushWithoutTextIsPostedWithTitleAndPicture() throws Exception {
        JSONObject payload = payload("604", "T").put("notiImg", image("push.png")).put("badgeYn", "Y");
        // With notiMsg removed, the check is that a push with no body still posts with its title
        // and picture.
        payload.remove("notiMsg");
        push(payload);
        SdkTestSupport.await(() -> posted().size() == 1, 10);
        Notification n = posted().get(0);
        assertEquals("Title 604", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.getLargeIcon());
    }
}
