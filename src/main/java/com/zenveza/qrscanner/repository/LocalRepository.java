/*
 * Stores scan history and two counters in SharedPreferences. All records live as one Gson JSON
 * list under a single key, so saving a record reads the whole list, appends to it and writes it
 * back. The scan and run counts are plain integers under their own keys.
 */
package com.zenveza.qrscanner.repository;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenveza.qrscanner.Constants;
import com.zenveza.qrscanner.repository.data.DataRecord;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class LocalRepository implements Repository {

    private SharedPreferences sharedPreferences;

    public LocalRepository(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public List<DataRecord> readCountryAndCode() {
        Gson gson = new Gson();
        String listJson = sharedPreferences.getString(Constants.SHARED_PREF_COUNTRY_CODE, null);
        Type scannedObjects = new TypeToken<List<DataRecord>>(){}.getType();
        // With no stored string, listJson is null and Gson returns null, so callers must handle a
        // null list.
        List<DataRecord> dataRecords = gson.fromJson(listJson, scannedObjects);
        return dataRecords;
    }

    @Override
    public void saveDataRecord(DataRecord dataRecord) {
        List<DataRecord> dataRecords = readCountryAndCode();
        if (dataRecords == null) {
            dataRecords = new LinkedList<>();
        }
        // Appending keeps records in the order they were saved.
        dataRecords.add(dataRecord);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String recordsJson = gson.toJson(dataRecords);
        editor.putString(Constants.SHARED_PREF_COUNTRY_CODE, recordsJson);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following read already sees the new list.
        editor.apply();
    }

    @Override
    public void saveScanCount(int count) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Constants.SHARED_PREF_APP_SCAN_COUNT, count);
        editor.apply();
    }

    @Override
    public int readScanCount() {
        // Returns 0 until a count has been saved.
        return sharedPreferences.getInt(Constants.SHARED_PREF_APP_SCAN_COUNT, 0);
    }

    @Override
    public void saveRunCount(int count) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Constants.SHARED_PREF_APP_RUN_COUNT, count);
        editor.apply();
    }

    @Override
    public int readRunCount() {
        return sharedPreferences.getInt(Constants.SHARED_PREF_APP_RUN_COUNT, 0);
    }
}
