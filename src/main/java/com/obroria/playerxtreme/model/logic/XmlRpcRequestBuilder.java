/*
 * Stateless singleton: buildRequest writes the envelope and escaped method name, then hands each
 * parameter to appendValue, which recurses through nested arrays and maps to any depth.
 */
package com.obroria.playerxtreme.model.logic;

import java.util.Map;

/**
 * <code>XmlRpcRequestBuilder</code> writes the XML-RPC <code>methodCall</code> bodies that
 * OpenSubtitlesService posts: one param per element of the given array. Integers become
 * <code>int</code>, arrays become <code>array</code>, maps become <code>struct</code> and
 * anything else a <code>string</code>; text is escaped.
 */
public final class XmlRpcRequestBuilder {
	private static final XmlRpcRequestBuilder INSTANCE = new XmlRpcRequestBuilder();

	public static XmlRpcRequestBuilder getInstance() {
		return INSTANCE;
	}

	private XmlRpcRequestBuilder() {}

	public final String buildRequest(String method, Object[] params) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
		xml.append(escape(method)).append("</methodName><params>");
		// An empty params array still yields a well-formed call with an empty params element.
		for (Object param : params) {
			xml.append("<param>");
			appendValue(xml, param);
			xml.append("</param>");
		}
		return xml.append("</params></methodCall>").toString();
	}

	private static void appendValue(StringBuilder xml, Object value) {
		xml.append("<value>");
		// Only Integer becomes int: a Long 5L or a Boolean true falls through and is sent as
		// <string>5</string> or <string>true</string>.
		if (value instanceof Integer) {
			xml.append("<int>").append(value).append("</int>");
		} else if (value instanceof Object[]) {
			xml.append("<array><data>");
			for (Object item : (Object[]) value) {
				appendValue(xml, item);
			}
			xml.append("</data></array>");
		} else if (value instanceof Map) {
			xml.append("<struct>");
			// Members follow the map's own iteration order, so a HashMap gives no fixed member
			// order.
			for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
				xml.append("<member><name>").append(escape(String.valueOf(member.getKey()))).append("</name>");
				appendValue(xml, member.getValue());
				xml.append("</member>");
			}
			xml.append("</struct>");
		} else {
			// A null value passes through String.valueOf and is written as the text null.
			xml.append("<string>").append(escape(String.valueOf(value))).append("</string>");
		}
		xml.append("</value>");
	}

	private static String escape(String text) {
		// The ampersand is replaced first so the ones added by &lt; and &gt; are not escaped
		// again: a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
