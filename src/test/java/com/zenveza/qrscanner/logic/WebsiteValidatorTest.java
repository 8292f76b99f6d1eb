package com.zenveza.qrscanner.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WebsiteValidatorTest {

    private final WebsiteValidator validator = new WebsiteValidator();

    @Test
    public void codeWithoutSchemeIsCheckedAsHttp() {
        assertEquals("http://example.com", validator.preProcessUrl("example.com"));
        assertEquals("ftp://example.com", validator.preProcessUrl("ftp://example.com"));
        assertTrue(validator.isUrl("example.com/path?q=1"));
        assertTrue(validator.isUrl("ftp://example.com/file"));
    }

    @Test
    public void productCodesAndPlainTextAreNoUrls() {
        assertFalse(validator.isUrl("5901234123457"));
        assertFalse(validator.isUrl("hello"));
        // A space in the path is enough to reject an otherwise valid address.
        assertFalse(validator.isUrl("https://example.com/a b"));
    }
}
