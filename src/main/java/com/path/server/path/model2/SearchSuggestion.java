/*
 * Represents one search suggestion: a display string and the search terms it stands for, read from
 * JSON and checked when it arrives. validate needs a non-null term list and strips invalid terms
 * from that list in place before accepting it.
 */
package com.path.server.path.model2;

import com.path.base.util.ModelUtils;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.util.Logger;
import com.path.common.util.guava.Preconditions;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class SearchSuggestion implements JsonSerializable, ValidateIncoming, Serializable {
    private static final long serialVersionUID = 1L;

    public String displayName;
    public List<SearchTerm> terms;

    /**
     * A null terms list throws inside the try, is logged, and gives false; any non-null list
     * passes, even one left empty after invalid terms are removed.
     */
    @Override
    public boolean validate() {
        try {
            Preconditions.checkNotNull(terms);
            ModelUtils.removeInvalid(terms);
            return true;
        } catch (RuntimeException e) {
            Logger.error(e);
            return false;
        }
    }

    @Override
    public boolean parse(Parser parser) {
        switch (parser.getName()) {
            case "display_string":
                displayName = parser.getString();
                return true;
            case "terms":
                terms = parser.readObjectList(SearchTerm.class);
                return true;
        }

        return false;
    }

    /**
     * Writes the display name twice: under "display_string", which parse reads, and again under
     * "displayName", which parse ignores.
     */
    @Override
    public void unparse(Unparser unparser) throws IOException {
        unparser.writeField("display_string", displayName)
                .writeField("terms", terms)
                .writeField("displayName", displayName);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<SearchTerm> getTerms() {
        return terms;
    }

    public void setTerms(List<SearchTerm> terms) {
        this.terms = terms;
    }
}
