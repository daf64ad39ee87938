/*
 * Finds the first start tag in the url XML resource whose Key attribute matches, and copies its
 * Url and NetType into a URLData; it returns null when none matches or parsing fails.
 */
package com.synerel.housekeeper.jy.utils.okhttp;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.URLData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the entry of a url key from res/xml/url.xml.
 */
public class UrlConfigManager {

    public static URLData getURLData(Context context, String key) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.url);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Attribute names are case-sensitive; a tag without Key never matches, and a null
                // key throws.
                if (event == XmlPullParser.START_TAG && key.equals(parser.getAttributeValue(null, "Key"))) {
                    URLData urlData = new URLData();
                    urlData.setKey(key);
                    urlData.setUrl(parser.getAttributeValue(null, "Url"));
                    urlData.setNetType(parser.getAttributeValue(null, "NetType"));
                    return urlData;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the parser even after the early return inside the loop.
            parser.close();
        }
        return null;
    }
}
