/*
 * Carries one more-app entry whose fields are fixed at construction. StartActivity uses the name
 * as the row label, the logo as an image URL and the package name to open the store page.
 */
package com.telralin.Model;

/**
 * One app of the server's "moreapp" list, shown on the start screen.
 */
public class ModelMoreApp {

    private String id;
    private String name;
    private String package_name;
    private String logo;
    private String description;

    /**
     * The argument order is id, name, package, logo, description. The tests pass empty strings for
     * the logo and the description.
     */
    public ModelMoreApp(String id, String name, String package_name, String logo, String description) {
        this.id = id;
        this.name = name;
        this.package_name = package_name;
        this.logo = logo;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getLogo() {
        return logo;
    }
}
