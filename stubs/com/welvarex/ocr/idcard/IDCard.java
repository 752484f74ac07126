// Stand-in for the identity SDK: what the card recogniser read from one side of an ID card.
package com.welvarex.ocr.idcard;

import java.util.Map;

public class IDCard {
    private final Map<String, String> fields;

    public IDCard(Map<String, String> fields) {
        this.fields = fields;
    }

    public String getName() {
        return fields.get("name");
    }

    public String getNumber() {
        return fields.get("number");
    }
}
