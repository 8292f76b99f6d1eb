/*
 * Declares storage for scan records and the app's scan and run counters, implemented by
 * LocalRepository.
 */
package com.zenveza.qrscanner.repository;

import com.zenveza.qrscanner.repository.data.DataRecord;

import java.util.List;

public interface Repository {

    List<DataRecord> readCountryAndCode();
    void saveDataRecord(DataRecord dataRecord);
    void saveScanCount(int count);
    int readScanCount();
    void saveRunCount(int count);
    int readRunCount();
}
