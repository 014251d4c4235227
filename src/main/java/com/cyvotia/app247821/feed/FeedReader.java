/*
 * Defines how a parser turns a feed into a Feed object from a URL string, a URI, or an already
 * opened stream paired with its URL; only the string form declares URISyntaxException.
 */
package com.cyvotia.app247821.feed;

import com.cyvotia.app247821.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedReader {

    public abstract Feed read(String url) throws ParserConfigurationException, SAXException,
            IOException, URISyntaxException;

    public abstract Feed read(URI uri) throws ParserConfigurationException, SAXException,
            IOException;

    public abstract Feed read(String url, InputStream is) throws ParserConfigurationException,
            SAXException, IOException;
}
