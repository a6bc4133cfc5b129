package pt.iol.iolservice2.android.parsers;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the video load balancer's XML answer: the text of its first element that holds text is
 * the address of the server to stream from.
 */
public class XMLPaserLoadBalance {

	/**
	 * Throws when the answer is not XML or names no server, so the caller falls back to its
	 * default server.
	 */
	public String parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.TEXT && !parser.getText().trim().isEmpty()) {
					return parser.getText().trim();
				}
			}
			throw new XmlPullParserException("no server in the answer");
		} finally {
			in.close();
		}
	}
}
