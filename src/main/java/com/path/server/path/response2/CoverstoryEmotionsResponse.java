/*
 * Carries the list of cover story emotions found under the "emotions" key. parse reads it as an
 * object list and unparse writes it back under the same key; other keys are left unhandled and
 * make parse return false.
 */
package com.path.server.path.response2;

import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.server.path.model2.CoverstoryEmotion;

import java.io.IOException;
import java.util.List;

public class CoverstoryEmotionsResponse implements JsonSerializable {
    public List<CoverstoryEmotion> emotions;

    @Override
    public boolean parse(Parser jp) {
        switch (jp.getName()) {
            case "emotions":
                emotions = jp.readObjectList(CoverstoryEmotion.class);
                return true;
        }
        return false;
    }

    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("emotions", emotions);
    }
}
