package com.igexin.sdk;

/**
 * Stand-in for the getui push SDK's Tag (not served on Maven Central): a named tag.
 */
public class Tag {
    private String name;

    public Tag() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
