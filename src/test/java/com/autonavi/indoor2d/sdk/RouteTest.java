/*
 * Sends route requests to the server behind stubUrl and checks either the parsed RoutePathData or
 * the error code that comes back. Callback results are put into a small blocking queue from
 * whatever thread finishes the request, and they are taken with a 20-second poll. A missing answer
 * therefore shows up as null and a failed assertion instead of a hang. One test runs its own local
 * HttpServer to capture the raw query string. Another points the request at an image URL to get a
 * reply that is not JSON.
 */
package com.autonavi.indoor2d.sdk;

import static com.autonavi.indoor2d.sdk.IndoorTestSupport.POI_ID;
import static com.autonavi.indoor2d.sdk.IndoorTestSupport.stubUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.indoor2d.sdk.model.IndoorPoint;
import com.autonavi.indoor2d.sdk.model.RoutePathData;
import com.autonavi.indoor2d.sdk.model.RoutePathFloor;
import com.autonavi.indoor2d.sdk.request.IndoorRequestBase;
import com.autonavi.indoor2d.sdk.request.IndoorRouteCallBack;
import com.autonavi.indoor2d.sdk.request.IndoorRouteRequest;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: plan a route against the stand-in route server. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    private static final double LON = 116.397, LAT = 39.908; // the building centre
    /**
     * Capacity 4. If more answers than that arrive, add throws IllegalStateException in the
     * callback thread.
     */
    private final BlockingQueue<Object> mAnswers = new ArrayBlockingQueue<Object>(4);

    private IndoorRouteRequest request() throws Exception {
        IndoorRouteRequest request = new IndoorRouteRequest(stubUrl());
        request.setRouteCallBack(new IndoorRouteCallBack() {
            // Routes and error codes go into the same queue, with error codes boxed as Integer.
            // Tests therefore cast or compare whatever comes out in order.
            @Override public void onFinishParseRouteData(RoutePathData routeData) { mAnswers.add(routeData); }
            @Override public void onRetRouteErrorCode(int errorCode) { mAnswers.add(errorCode); }
        });
        return request;
    }

    private Object answer() throws InterruptedException {
        // After 20 seconds with no answer this returns null, which fails the following cast or
        // assertion.
        return mAnswers.poll(20, TimeUnit.SECONDS);
    }

    private static void assertPoint(double lon, double lat, IndoorPoint point) {
        assertEquals(lon, point.x, 1e-6);
        assertEquals(lat, point.y, 1e-6);
    }

    @Test
    public void aRouteBetweenTwoShopsGoesThroughTheLift() throws Exception {
        IndoorRouteRequest request = request();
        request.setRequestParams(POI_ID, "S101", "1", "S203", "1");
        request.startRequestTask();
        RoutePathData route = (RoutePathData) answer();
        assertEquals(POI_ID, route.mBuildingId);
        // The two segments meet at the lift: the first ends at (0, -150) and the second starts
        // there.
        assertEquals(2, route.mFullPath.size());
        RoutePathFloor first = route.mFullPath.get(0), second = route.mFullPath.get(1);
        assertEquals("1", first.mFloorNumber);
        assertEquals("2F", second.mFloorName);
        assertPoint(LON - 430e-6, LAT + 135e-6, first.mPathPointLst.get(0)); // S101's centre
        assertPoint(LON, LAT - 150e-6, first.mPathPointLst.get(1)); // the lift
        assertPoint(LON, LAT - 150e-6, second.mPathPointLst.get(0));
        assertPoint(LON + 390e-6, LAT + 135e-6, second.mPathPointLst.get(1)); // S203's centre
        assertEquals(first.mSegDistance + second.mSegDistance, route.mDistance);
        // The straight line from S101's centre to the lift at this latitude is about 36.7 m
        // east-west and 31.6 m north-south, roughly 48 m, inside the 30 to 60 range.
        assertTrue(first.mSegDistance > 30 && first.mSegDistance < 60);
    }

    @Test
    public void aRouteFromAPointOnAFloor() throws Exception {
        IndoorRouteRequest request = request();
        // The route starts at a point 100 micro-degrees west of the centre, given as lon/lat
        // strings. It ends at (60, -150) on a single segment.
        request.setRequestParams(POI_ID, 1, String.valueOf(LON - 100e-6), String.valueOf(LAT), "1", "T1", "2");
        request.startRequestTask();
        RoutePathData route = (RoutePathData) answer();
        assertEquals(1, route.mFullPath.size());
        assertPoint(LON - 100e-6, LAT, route.mFullPath.get(0).mPathPointLst.get(0));
        assertPoint(LON + 60e-6, LAT - 150e-6, route.mFullPath.get(0).mPathPointLst.get(1));
    }

    @Test
    public void theRouteFromAPointAsksWithTheSourceFirst() throws Exception {
        final BlockingQueue<String> queries = new ArrayBlockingQueue<String>(1);
        // Port 0 lets the system choose a free port. The handler records the raw query and answers
        // 404 with no body, because only the request matters here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        IndoorRouteRequest request = new IndoorRouteRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        request.setRequestSource("app");
        request.setRequestParams(POI_ID, 1, String.valueOf(LON), String.valueOf(LAT), "1", "T1", "2");
        request.startRequestTask();
        String query = queries.poll(20, TimeUnit.SECONDS);
        // The server is stopped as soon as the query is in hand. The check follows.
        server.stop(0);
        // The request source must be the first parameter, so the query starts with "from=app&".
        assertTrue(query, query.startsWith("from=app&"));
    }

    @Test
    public void aReplyWithoutARouteIsAParseError() throws Exception {
        IndoorRouteRequest request = request();
        // The unknown target makes the callback receive error code 10011 first and then a route
        // with no floor segments.
        request.setRequestParams(POI_ID, "S101", "1", "NOPE", "1");
        request.startRequestTask();
        assertEquals(10011, answer());
        assertEquals(0, ((RoutePathData) answer()).mFullPath.size());
    }

    @Test
    public void aReplyThatIsNotJsonIsAParseError() throws Exception {
        // The trailing "?" makes the route parameters part of the icon URL's query, so the reply
        // is PNG bytes. The raw callbacks must see error code 10011 and neither parse callback.
        IndoorRouteRequest request = new IndoorRouteRequest(stubUrl() + "icons/B1001.png?");
        request.setRequestCallBack(new IndoorRequestBase.IndoorRequestCallBack() {
            @Override public int OnResponseDataParse(JSONObject json) { return mAnswers.add(json) ? 1 : 0; }
            @Override public int OnResponseDataParse(byte[] buffer) { return mAnswers.add(buffer) ? 1 : 0; }
            @Override public int OnResponseError(int errorCode) { return mAnswers.add(errorCode) ? 1 : 0; }
        });
        request.setRequestParams(POI_ID, "S101", "1", "S203", "1");
        request.startRequestTask();
        assertEquals(10011, answer());
    }
}
