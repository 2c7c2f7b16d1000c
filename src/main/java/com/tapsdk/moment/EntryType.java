package com.tapsdk.moment;

/**
 * The page the moment dialog opens on (the Bundle's "show_type").
 */
public enum EntryType {
    COMMON(0, ""),
    SCENE(1, ""),
    USER(2, "user");

    public final int code;

    private final String path;

    EntryType(int code, String path) {
        this.code = code;
        this.path = path;
    }

    /**
     * The forum path of the entry page with that code, "" for none.
     */
    public static String pathFor(int code) {
        for (EntryType type : values()) {
            if (type.code == code) {
                return type.path;
            }
        }
        return "";
    }
}
