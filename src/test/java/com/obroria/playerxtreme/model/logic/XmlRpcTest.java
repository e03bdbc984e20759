/*
 * Checks the XML that XmlRpcRequestBuilder produces for a subtitle search, and how
 * XmlRpcResponseParser handles status, fault and data members; both come from getInstance. The
 * expected request is one line with no whitespace between tags, while answer() builds responses a
 * tag a line.
 */
package com.obroria.playerxtreme.model.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.presentation.popup.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The XML-RPC bodies sent to the subtitle service, and its answers. */
@RunWith(RobolectricTestRunner.class)
public class XmlRpcTest {
    @Test
    public void requestsEncodeTheServiceParameterTypes() {
        // LinkedHashMap keeps insertion order, so the struct members come out predictably; the
        // value holds &, < and > to check that they are escaped.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("query", "Tom & <Jerry>");
        // The expected XML shows the mapping: String to string, Map to struct, Integer[] to an
        // array of int and String[] to an array of string.
        String xml = XmlRpcRequestBuilder.getInstance().buildRequest("SearchSubtitles",
                new Object[] {"tok", query, new Integer[] {7}, new String[] {"en"}});
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>SearchSubtitles</methodName><params>"
                + "<param><value><string>tok</string></value></param>"
                + "<param><value><struct><member><name>query</name><value><string>Tom &amp; &lt;Jerry&gt;</string></value></member></struct></value></param>"
                + "<param><value><array><data><value><int>7</int></value></data></array></value></param>"
                + "<param><value><array><data><value><string>en</string></value></data></array></value></param>"
                + "</params></methodCall>", xml);
    }

    @Test
    public void errorAnswersReachTheCallbackAndGiveNoResult() {
        final int[] errors = {0};
        final ArrayList<Subtitle> received = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
                errors[0]++;
            }

            @Override
            public void onSubtitleListReceived(ArrayList<Subtitle> subtitles) {
                received.addAll(subtitles);
            }
        };
        XmlRpcResponseParser parser = XmlRpcResponseParser.getInstance();
        // A status other than 200 makes parseSubtitleList call onError and deliver no subtitles.
        // parseDataString does the same and returns null, which gives the two errors counted.
        parser.parseSubtitleList(answer("<member>\n<name>status</name>\n<value><string>401 Unauthorized</string></value>\n</member>\n"), callback);
        assertNull(parser.parseDataString(answer("<member>\n<name>status</name>\n<value><string>404 Not Found</string></value>\n</member>\n"), callback));
        assertEquals(2, errors[0]);
        assertEquals(0, received.size());
        // A fault response with no params makes parseToken return null.
        assertNull(parser.parseToken("<?xml version=\"1.0\"?>\n<methodResponse>\n<fault>\n<value>\n<struct>\n"
                + "<member>\n<name>faultCode</name>\n<value><int>-32601</int></value>\n</member>\n"
                + "</struct>\n</value>\n</fault>\n</methodResponse>\n"));
    }

    @Test
    public void aDataMemberHoldingItsStringGivesThatString() {
        // With status 200, parseDataString returns the data member's string unchanged, and a null
        // callback is accepted on this path.
        assertEquals("SGVsbG8=", XmlRpcResponseParser.getInstance().parseDataString(answer(
                "<member>\n<name>status</name>\n<value><string>200 OK</string></value>\n</member>\n"
                + "<member>\n<name>data</name>\n<value><string>SGVsbG8=</string></value>\n</member>\n"), null));
    }

    /** A methodResponse struct with the given members, a tag a line as the service writes it. */
    private static String answer(String members) {
        // members must be whole member elements, each tag ending in a newline.
        return "<?xml version=\"1.0\"?>\n<methodResponse>\n<params>\n<param>\n<value>\n<struct>\n" + members
                + "</struct>\n</value>\n</param>\n</params>\n</methodResponse>\n";
    }
}
