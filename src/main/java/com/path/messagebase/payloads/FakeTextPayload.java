/*
 * Lets a payload accept text and name the extension type it poses as.
 */
package com.path.messagebase.payloads;

import com.path.messagebase.extensions.ExtensionType;

public interface FakeTextPayload {
    public void setText(String text);
    public ExtensionType getFakeExtension();
}
