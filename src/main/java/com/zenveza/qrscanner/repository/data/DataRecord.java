/*
 * Holds one scan: the country string, the scanned code text and the scan date, set once in the
 * constructor and exposed only through getters.
 */
package com.zenveza.qrscanner.repository.data;

import java.util.Date;

public class DataRecord {

    private String country;

    private String code;

    private Date date;

    public DataRecord(final String country, final String code, final Date date) {
        this.country = country;
        this.code = code;
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

    public Date getDate() {
        return date;
    }
}
