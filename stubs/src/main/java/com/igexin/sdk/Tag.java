// Stand-in for the Getui push SDK, which no registry serves.
package com.igexin.sdk;

/** Stand-in for Getui's push tag. */
public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
