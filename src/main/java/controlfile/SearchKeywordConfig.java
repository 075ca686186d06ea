/*
 * Config payload with one flag; optBoolean gives false when "search_keyword" is missing, the same
 * value reset sets.
 */
package controlfile;

import org.json.JSONObject;

public class SearchKeywordConfig extends JsonConfig {

    public boolean searchKeyword;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        searchKeyword = jsonObject.optBoolean("search_keyword");
    }

    @Override
    public void reset() {
        super.reset();
        searchKeyword = false;
    }
}
