/*
 * Parses an update manifest, decoded as GB2312, into a list of UpgradeInfo, one per xml_update
 * element, by walking pull-parser events. A start tag named xml_update opens a new entry and sets
 * findRoot. Child tags are matched case-insensitively and their text copied in, and the matching
 * end tag appends the entry. Any parse, I/O or other exception, including a non-numeric FORCE or
 * MODE value, drops everything parsed so far and returns an empty list.
 */
package com.teldefen.update;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpgradeXmlParser {

    /**
     * Returns a raw ArrayList of UpgradeInfo. The list is created on START_DOCUMENT, which
     * getEventType reports before the first next() call.
     */
    public static ArrayList parseUpgradeXml(InputStream inputStream) {

        UpgradeInfo upgradeInfo = null;
        ArrayList upgradeInfoList = null;
        Boolean findRoot = false;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // The encoding is passed explicitly, so the stream is decoded as GB2312.
            xmlPullParser.setInput(inputStream, "gb2312");

            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                case XmlPullParser.START_DOCUMENT:
                    upgradeInfoList = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    if (tagName.equalsIgnoreCase("xml_update")) {
                        findRoot = true;
                        upgradeInfo = new UpgradeInfo();
                    } else {
                        // Tags outside an xml_update element are ignored because findRoot is false
                        // there; unknown tags inside one are skipped too.
                        if(findRoot) {
                            if (tagName.equalsIgnoreCase("NAME")) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next() call at the loop's end continues after
                                // the element.
                                upgradeInfo.setName(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("DESCRIPTION")) {
                                upgradeInfo.setDescription(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("CUSTOMER_INFO")) {
                                upgradeInfo.setCustomerInfo(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("SOFTWARE_VERSION")) {
                                upgradeInfo.setSoftwareVersion(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("TIME")) {
                                upgradeInfo.setTime(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("HARDWARE_VERSION")) {
                                upgradeInfo.setHardwareVersion(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("FORCE")) {
                                String cc = xmlPullParser.nextText();
                                // Empty text or a single space gives 0, and "2" gives 2. Any other
                                // non-numeric text, such as " 1", throws NumberFormatException;
                                // the generic catch turns that into an empty result.
                                if(cc != null && !cc.equals("") && !cc.equals(" ") && cc.length() > 0){
                                    upgradeInfo.setForce(Integer.parseInt(cc));
                                }else{
                                    upgradeInfo.setForce(0);
                                }
                            } else if (tagName.equalsIgnoreCase("URL")) {
                                upgradeInfo.setUrl(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("MD5")) {
                                upgradeInfo.setMd5(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("FIXED_VERSION")) {
                                upgradeInfo.setFixedVersion(xmlPullParser.nextText());
                            } else if (tagName.equalsIgnoreCase("MODE")) {
                                String modestr = xmlPullParser.nextText();
                                if(modestr != null && !modestr.equals("") && !modestr.equals(" ") && modestr.length() > 0){
                                    upgradeInfo.setMode(Integer.parseInt(modestr));
                                }else{
                                    upgradeInfo.setMode(0);
                                }
                            }
                        }//findroot节点
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = xmlPullParser.getName();
                    // Only an entry opened by an xml_update start tag is added; a closing tag seen
                    // while findRoot is false adds nothing.
                    if(endTag.equalsIgnoreCase("xml_update")) {
                        if (findRoot) {
                            upgradeInfoList.add(upgradeInfo);
                            findRoot = false;
                        }
                    }
                    break;
                }
                eventCode = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("ParserUpgradeXml","-----------------parserXml XmlPullParserException-----------------");
            // Each failure path returns a new empty list rather than null.
            return new ArrayList();
        } catch (IOException e) {
            Log.e("ParserUpgradeXml","-----------------parserXml IOException-----------------");
            return new ArrayList();
        } catch(Exception e){
            Log.e("ParserUpgradeXml","-----------------parserXml Exception-----------------");
            return new ArrayList();
        }
        return upgradeInfoList;
    }
}
