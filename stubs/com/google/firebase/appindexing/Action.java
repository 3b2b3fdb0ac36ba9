// Stand-in for the app indexing service's user action: a type with the viewed item's name and url.
package com.google.firebase.appindexing;

public final class Action {
    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", name=" + name + ", url=" + url + "}";
    }
}
