/*
 * Contract for turning the XML at a pull parser's position into a path extension.
 */
package com.path.messagebase.providers;

import com.path.messagebase.extensions.IPathExtension;

import org.xmlpull.v1.XmlPullParser;

public interface IPathExtensionProvider {
    public IPathExtension parsePathExtension(XmlPullParser parser) throws Exception;
}
