package ai.talbevan.ttcloud.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answer of the config request: the app name and the channel columns with their sub-columns,
 * list format, cold-start topics and search switch. Field names are the JSON keys.
 */
public class TopTitleEntity implements Serializable {

    public String appName;
    public Data data;

    public static class Data implements Serializable {
        public String type;
        public List<Columns> columns;
        public Format format;
        public ColdStart coldStart;
        public String search;
    }

    public static class Format implements Serializable {
        public String list_style;
    }

    public static class Columns implements Serializable {
        public String id;
        public String name;
        public List<SubColumns> subColumns;
    }

    public static class SubColumns implements Serializable {
        public String id;
        public String name;
        public boolean isSelected;
    }

    /** Topics offered at cold start; each tag is a map with "label" and "topic". */
    public static class ColdStart implements Serializable {
        public String enable;
        public String custom;
        public String confirm;
        public ArrayList<Map> tags;
    }
}
