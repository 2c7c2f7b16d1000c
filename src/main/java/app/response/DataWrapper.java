/*
 * Holds a title and a nested pair of string lists, items and tags.
 */
package app.response;

import java.util.List;

public class DataWrapper {
    public static class ItemLists {
        public List<String> items;
        public List<String> tags;
    }
    public String title;
    public ItemLists itemLists;
}
