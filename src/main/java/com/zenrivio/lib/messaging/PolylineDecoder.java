/*
 * Turns an encoded polyline string into a list of LatLng points; latitude and longitude are
 * running totals of signed deltas read in alternating order.
 */
package com.zenrivio.lib.messaging;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineDecoder {

    // Each value is a zig-zag encoded delta split into 5-bit chunks offset by 63
    public static List<LatLng> decodePolyline(String encoded) {
        List poly = new ArrayList();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                // Each chunk's low five bits fill the result from the least significant end
                // upward; a chunk of 32 or more means another chunk follows.
                result |= (b & 31) << shift;
                shift += 5;
            } while (b >= 32);
            // An odd result is negative. For example, 'A' gives b = 2, which adds 1 and makes lat
            // 0.00001 degrees, while 'B' gives 3, which adds -2.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while (b >= 32);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            // The totals count units of 1e-5 degrees.
            poly.add(new LatLng(lat / 100000.0, lng / 100000.0));
        }
        return poly;
    }

}
