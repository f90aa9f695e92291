/*
 * Carries an update check by reading isMust, isUpdate and url from a JSON object as strings.
 */
package com.dratemex.boogoo.netbean;

import com.dratemex.boogoo.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UpDate implements Serializable {
    /**
     * Unlike the other beans, these fields have no initializer, so they stay null until parse
     * runs.
     */
    public String isMust;
    public String url;
    public String is_update;
    public static final long serialVersionUID = 1L;

    public UpDate() {
    }

    public void parse(JSONObject jo) {
        this.isMust = JsonUtils.getString(jo, "isMust");
        // The field is_update is filled from the JSON key "isUpdate", so renaming either one must
        // keep this mapping.
        this.is_update = JsonUtils.getString(jo, "isUpdate");
        this.url = JsonUtils.getString(jo, "url");
    }
}
