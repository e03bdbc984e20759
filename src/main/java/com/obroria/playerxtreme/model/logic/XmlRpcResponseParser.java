/*
 * Turns XML-RPC method responses into a session token, subtitle search results, subtitle languages
 * or a single data string. Each public method builds a fresh namespace-aware pull parser over the
 * response text and walks its events. The member-based methods hand each member start tag to
 * parseMember, which consumes that member and returns its name and value, leaving the cursor for
 * the outer loop to continue. Subtitle lists and status errors are reported through a
 * ResponseCallback, while token, language and data results are returned directly. Because the
 * helpers share one parser position, where each helper leaves the cursor decides what the next
 * loop sees.
 */
package com.obroria.playerxtreme.model.logic;

import android.util.Log;

import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.SubtitleLanguage;
import com.obroria.playerxtreme.presentation.popup.ResponseCallback;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses XML-RPC response bodies with XmlPullParser. Parse errors are printed and swallowed, so
 * each public method returns its fallback value instead of throwing.
 */
public final class XmlRpcResponseParser {
    /**
     * Created once when the class loads. The object keeps no other state, since every call builds
     * its own parser, so one instance serves all callers.
     */
    private static XmlRpcResponseParser instance;

    static {
        XmlRpcResponseParser.instance = new XmlRpcResponseParser();
    }

    public static XmlRpcResponseParser getInstance() {
        return XmlRpcResponseParser.instance;
    }

    private XmlRpcResponseParser() {
        super();
    }

    /**
     * Returns the value of the first member named "token", or null if none is found or parsing
     * fails. Members with other names are consumed by parseMember and skipped.
     */
    public final String parseToken(final String response) {
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(response));
            for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("member")) {
                            final String[] member = this.parseMember(pullParser);
                            if (member != null && member[0] != null && member[0].equals("token")) {
                                return member[1];
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Results only arrive through responseCallback; the return value is null on every path.
     */
    public final ArrayList<Subtitle> parseSubtitleList(final String response, final ResponseCallback responseCallback) {
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(response));
            for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("member")) {
                            final String[] member = this.parseMember(pullParser);
                            if (member != null && member[0] != null) {
                                // A status other than "200 OK" reports onError, but scanning goes
                                // on, so a later data member can still deliver a list.
                                if (member[0].equals("status") && !member[1].equals("200 OK")) {
                                    responseCallback.onError();
                                }
                                if (member[0].equals("data")) {
                                    // parseSubtitleFiles reads on to the end of the document, so
                                    // no member after this one is examined.
                                    final ArrayList<Subtitle> subtitleFiles = parseSubtitleFiles(pullParser);
                                    responseCallback.onSubtitleListReceived(subtitleFiles);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Static, so it needs no instance. Returns the languages collected so far, which is an empty
     * list if nothing matched or parsing failed before any match.
     */
    public static ArrayList<SubtitleLanguage> parseSubLanguages(final String response) {
        final ArrayList<SubtitleLanguage> list = new ArrayList<SubtitleLanguage>();
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(response));
            for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.TEXT:
                        // Matches the text "SubLanguageID", which is a member name's text, so the
                        // language id and name are read from the strings that follow it.
                        if (pullParser.getText().equals("SubLanguageID")) {
                            list.add(parseLanguage(pullParser));
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return list;
    }

    private static SubtitleLanguage parseLanguage(final XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        final SubtitleLanguage subtitleLanguage = new SubtitleLanguage();
        // Skips to the next string start tag and takes its text as the id. nextText leaves the
        // cursor on that element's end tag.
        int next = xmlPullParser.next();
        while (next != XmlPullParser.START_TAG || !xmlPullParser.getName().equals("string")) {
            next = xmlPullParser.next();
        }
        subtitleLanguage.setLanguageId(xmlPullParser.nextText());
        // nextTag moves on to the following tag, then the loop walks to the next string start tag.
        // The language name is therefore the second string value after SubLanguageID, whichever
        // member holds it.
        int nextTag = xmlPullParser.nextTag();
        while (nextTag != XmlPullParser.START_TAG || !xmlPullParser.getName().equals("string")) {
            nextTag = xmlPullParser.next();
        }
        subtitleLanguage.setLanguageName(xmlPullParser.nextText());
        return subtitleLanguage;
    }

    /**
     * Returns the text found by readDataText, or else the data member's own value, or null when no
     * data member appears or parsing fails. Status errors go to responseCallback as in
     * parseSubtitleList.
     */
    public final String parseDataString(final String response, final ResponseCallback responseCallback) {
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(response));
            for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("member")) {
                            final String[] member = this.parseMember(pullParser);
                            if (member != null && member[0] != null) {
                                if (member[0].equals("status") && !member[1].equals("200 OK")) {
                                    responseCallback.onError();
                                }
                                if (member[0].equals("data")) {
                                    // A data member holding the string itself has no inner
                                    // "data" name left to walk to, so its own value is returned.
                                    final String text = readDataText(pullParser);
                                    return text != null ? text : member[1];
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Walks forward from the current event to the TEXT "data", then to the next <string> start
     * tag, then to its first TEXT event, and returns that text; null when the document ends
     * before the TEXT "data".
     */
    private static String readDataText(final XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.TEXT || !xmlPullParser.getText().equals("data")) {
            // Stopping at end of document lets the caller fall back to the member's own value.
            if (eventType == XmlPullParser.END_DOCUMENT) return null;
            eventType = xmlPullParser.next();
        }
        while (eventType != XmlPullParser.START_TAG || !xmlPullParser.getName().equals("string")) {
            eventType = xmlPullParser.next();
        }
        // The first TEXT event after the string start tag is returned, so <string>abc</string>
        // gives "abc".
        while (eventType != XmlPullParser.TEXT) {
            eventType = xmlPullParser.next();
        }
        return xmlPullParser.getText();
    }

    // Reads one XML-RPC member and returns {name, value}; the members nested
    // under "QueryParameters" are walked through and null is returned for it.
    private String[] parseMember(final XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {
        // Expects the cursor on a member start tag. The loop stops at the first end tag met at
        // this level, which gives null when no name element came first.
        for (int next = xmlPullParser.next(); next != XmlPullParser.END_TAG; next = xmlPullParser.next()) {
            switch (next) {
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("name")) {
                        // The name is the first TEXT before </name>; if </name> comes first,
                        // memberName stays null.
                        int nameEvent = xmlPullParser.next();
                        String memberName = null;
                        while (nameEvent != XmlPullParser.END_TAG) {
                            if (nameEvent == XmlPullParser.TEXT) {
                                memberName = xmlPullParser.getText();
                                break;
                            }
                            nameEvent = xmlPullParser.next();
                        }
                        Log.w("tokeName", memberName);
                        // Moves past the closing name tag so the value scan starts after the name
                        // element.
                        xmlPullParser.nextTag();
                        if (memberName.equals("QueryParameters")) {
                            // Each nested member is read by a recursive call whose result is
                            // discarded. The three nextTag calls then move past the closing tags
                            // around the nested block.
                            for (int inner = xmlPullParser.next(); inner != XmlPullParser.END_TAG; inner = xmlPullParser.next()) {
                                switch (inner) {
                                    case XmlPullParser.START_TAG:
                                        if (xmlPullParser.getName().equals("member")) {
                                            parseMember(xmlPullParser);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            xmlPullParser.nextTag();
                            xmlPullParser.nextTag();
                            xmlPullParser.nextTag();
                            return null;
                        }
                        String value;
                        for (int inner = xmlPullParser.next(); inner != XmlPullParser.END_TAG; inner = xmlPullParser.next()) {
                            switch (inner) {
                                case XmlPullParser.START_TAG:
                                    if (xmlPullParser.getName().equals("value")) {
                                        // nextTag steps from the value tag to the type tag, such
                                        // as string. The loop then stops at the first TEXT event,
                                        // or at an end tag, which means the value is empty. For
                                        // example, <value><string>abc</string></value> gives
                                        // "abc", while <value><string></string></value> gives "".
                                        for (int nextTag = xmlPullParser.nextTag(); nextTag != XmlPullParser.TEXT; nextTag = xmlPullParser.next()) {
                                            if (nextTag == XmlPullParser.END_TAG) {
                                                value = "";
                                                xmlPullParser.nextTag();
                                                xmlPullParser.nextTag();
                                                return new String[]{memberName, value};
                                            }
                                        }
                                        value = xmlPullParser.getText();
                                        // These two nextTag calls move from the text past the
                                        // closing string tag onto the closing value tag, leaving
                                        // the rest of the member for the caller's loop.
                                        xmlPullParser.nextTag();
                                        xmlPullParser.nextTag();
                                        return new String[]{memberName, value};
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // If an end tag comes before any value tag, the member is returned with a
                        // null value.
                        value = null;
                        xmlPullParser.nextTag();
                        xmlPullParser.nextTag();
                        return new String[]{memberName, value};
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    private static ArrayList<Subtitle> parseSubtitleFiles(final XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {
        final ArrayList<Subtitle> list = new ArrayList<Subtitle>();
        // Scans to the end of the document, so every IDSubtitleFile entry after the current
        // position becomes one Subtitle, in document order.
        for (int eventType = xmlPullParser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("name")) {
                        // Skips to the first TEXT event after the name tag, which holds the member
                        // name.
                        while (xmlPullParser.next() != XmlPullParser.TEXT) {
                        }
                        if (xmlPullParser.getText().equals("IDSubtitleFile")) {
                            list.add(parseSubtitle(xmlPullParser));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    private static Subtitle parseSubtitle(final XmlPullParser xmlPullParser) throws IOException,
            XmlPullParserException {
        final Subtitle subtitle = new Subtitle();
        // The first string text after IDSubtitleFile becomes the id. The next string text, from
        // whichever member follows, becomes the name.
        int next = xmlPullParser.next();
        while (next != XmlPullParser.START_TAG || !xmlPullParser.getName().equals("string")) {
            next = xmlPullParser.next();
        }
        while (next != XmlPullParser.TEXT) {
            next = xmlPullParser.next();
        }
        subtitle.setSubtitleId(xmlPullParser.getText());
        // Steps off the id text before searching for the next string start tag.
        next = xmlPullParser.next();
        while (next != XmlPullParser.START_TAG || !xmlPullParser.getName().equals("string")) {
            next = xmlPullParser.next();
        }
        while (next != XmlPullParser.TEXT) {
            next = xmlPullParser.next();
        }
        subtitle.setSubtitleName(xmlPullParser.getText());
        Log.i("Subtitle", subtitle.getSubtitleId() + " " + subtitle.getSubtitleName());
        return subtitle;
    }
}
