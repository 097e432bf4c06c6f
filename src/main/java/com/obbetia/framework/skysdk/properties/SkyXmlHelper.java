/*
 * Uses a default JAXP DocumentBuilder. Any failure, whether a missing file or malformed XML,
 * prints a stack trace and returns null, so callers must check for null.
 */
package com.obbetia.framework.skysdk.properties;

import org.w3c.dom.Document;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a config XML file into a DOM document; null when it cannot be read or parsed.
 */
public class SkyXmlHelper {
	public static Document createDocFromFile(String path) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
