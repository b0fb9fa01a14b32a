package com.zenrivio.lib.network;

import static com.zenrivio.lib.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrivio.lib.TestState;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.listener.MessageListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class WebManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private final List<byte[]> bodies = new CopyOnWriteArrayList<byte[]>();
    private final List<String> replies = new CopyOnWriteArrayList<String>();
    private final MessageListener listener = new MessageListener() {
        @Override
        public void onMessage(String msg) {
            replies.add(msg);
        }
    };
    private HttpServer server;
    private boolean answering = true;
    private String answer = "{\"IsError\":\"false\",\"Result\":\"1\"}";

    @Before
    public void setUp() throws Exception {
        server = TestState.serve(this::handle);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        paths.add(exchange.getRequestURI().getPath());
        bodies.add(exchange.getRequestBody().readAllBytes());
        if (answering) {
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        } else {
            exchange.sendResponseHeaders(503, -1);
        }
        exchange.close();
    }

    @Test
    public void aRequestGoesToTheSetHostAndItsReplyReachesTheListener() throws Exception {
        JSONObject code = new JSONObject("{\"NumberForVerification\":\"15550100\",\"OTP\":\"1234\"}");

        new GatewayClient(context).validateItem(code, listener);

        waitFor(() -> !replies.isEmpty());
        assertEquals("/secureme/Verifier.svc/RESTEndPoint/Verify", paths.get(0));
        assertTrue(new String(bodies.get(0), StandardCharsets.ISO_8859_1).contains("\"OTP\":\"1234\""));
        assertEquals("1", new JSONObject(replies.get(0)).getString("Result"));
    }

    @Test
    public void fetchedGroupsReachTheCallbackFromTheReply() throws Exception {
        answer = "[[\"15550101\",\"Ann\"]]";
        List<CircleMember> groups = new CopyOnWriteArrayList<CircleMember>();

        new GatewayClient(context).fetchGroups("15550100", groups::addAll);

        waitFor(() -> !groups.isEmpty());
        assertEquals("Ann", groups.get(0).getName());
    }

    @Test
    public void anUnansweredPostLeavesNoResponse() throws Exception {
        answering = false;
        WebManager manager = new WebManager(context);

        manager.sendGroupReInvite(new JSONObject(), "15550101", 7);

        waitFor(() -> manager.requestSender.response == null);
    }

    @Test
    public void withNoAnswerTheListenerGetsNetworkErrorAfterItsRetry() throws Exception {
        answering = false;

        new GatewayClient(context).putItem(new JSONObject(), listener);

        waitFor(() -> !replies.isEmpty());
        assertEquals("NetworkError", replies.get(0));
        // the one retry createBtDeviceRecord allows
        assertEquals(2, paths.size());
    }

    @Test
    public void anUnansweredGroupDeletionTellsTheListener() throws Exception {
        answering = false;

        new WebManager(context).deleteGroup("7", replies::add);

        waitFor(() -> !replies.isEmpty());
        assertEquals("NetworkError", replies.get(0));
    }
}
