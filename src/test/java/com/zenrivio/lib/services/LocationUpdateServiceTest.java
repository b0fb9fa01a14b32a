package com.zenrivio.lib.services;

import static com.zenrivio.lib.TestState.fix;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.zenrivio.lib.TestState;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdateServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private final List<byte[]> bodies = new CopyOnWriteArrayList<byte[]>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestState.serve(exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            bodies.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aStartReportsTheDevicesFixToTheBackendGzipped() throws Exception {
        fix(context, 12.5, 77.25);

        Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);

        TestState.waitFor(() -> !bodies.isEmpty());
        assertEquals("/secureme/locationservice.svc/RESTEndPoint/UpdateUserLocationV3", paths.get(0));
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(bodies.get(0))).readAllBytes();
        JSONObject report = new JSONObject(new String(json, StandardCharsets.UTF_8));
        assertEquals("15550100", report.getString("SenderNo"));
        assertEquals("12.5", report.getString("Latitude"));
        assertEquals("77.25", report.getString("Longitude"));
    }
}
