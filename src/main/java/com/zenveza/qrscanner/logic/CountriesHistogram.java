/*
 * Counts scan records per country code from a Repository into a map that getData returns.
 */
package com.zenveza.qrscanner.logic;

import com.zenveza.qrscanner.repository.Repository;
import com.zenveza.qrscanner.repository.data.DataRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountriesHistogram {

    private Map<String, Integer> data;
    private Repository repository;

    public CountriesHistogram(final Repository repository) {
        this.repository = repository;
        data = new HashMap<>();

    }

    public void calculateCountryHistogramData() {
        List<DataRecord> dataRecords = getDataRecords();

        // The repository yields null when nothing has been stored, leaving the map unchanged.
        if(dataRecords == null) {
            return;
        }

        // Each record adds one to its country's count, starting from zero, e.g. countries DE, DE,
        // FR, WWW give {DE=2, FR=1}.
        for(DataRecord dr : dataRecords){
            String countryCode = dr.getCountry();
            if(countryCode.equals("WWW")){
                // "WWW" entries are not counted
                continue;
            }
            Integer count = data.get(countryCode);
            if(count == null) {
                count = 0;
            }
            count++;
            data.put(countryCode, count);
        }
    }

    private List<DataRecord> getDataRecords() {
        return repository.readCountryAndCode();
    }

    /**
     * Returns the held map itself, which stays empty until calculateCountryHistogramData has run.
     */
    public Map<String, Integer> getData() {
        return data;
    }
}
