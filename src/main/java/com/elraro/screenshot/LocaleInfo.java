/*
 * Immutable, serializable pair of a language string and a country string, both fixed by the
 * constructor and exposed only through getters.
 */
package com.elraro.screenshot;

import java.io.Serializable;

public class LocaleInfo implements Serializable {
    private static final long serialVersionUID = 8584254054076017560L;
    private final String language;
    private final String country;

    public LocaleInfo(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
