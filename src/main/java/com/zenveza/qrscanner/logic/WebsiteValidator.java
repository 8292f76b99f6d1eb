/*
 * Decides whether scanned text is a web address, after giving scheme-less text a default http
 * scheme.
 */
package com.zenveza.qrscanner.logic;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.validator.routines.UrlValidator;

public class WebsiteValidator {



    public boolean isUrl(String code) {
        try {
            code = preProcessUrl(code);
            UrlValidator validator = new UrlValidator();
            boolean isValidUrl = validator.isValid(code);
            // Text that the URL constructor rejects throws MalformedURLException, which makes the
            // result false.
            new URL(code);
            return isValidUrl;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public String preProcessUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
            url = "http://" + url;
        }
        return url;
    }
}
