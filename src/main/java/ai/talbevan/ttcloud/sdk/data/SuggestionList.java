/*
 * Holds the string items that HttpSearchRepository parses from a hot-word response.
 */
package ai.talbevan.ttcloud.sdk.data;

import java.util.ArrayList;

public class SuggestionList {
    public ArrayList<String> items;
}
