/*
 * Callback through which an economic calendar query delivers its raw string result.
 */
package com.velrodor.find.interfaces;

public interface EconomicCalendaInterface {
    void queryEconomicListDataDone(String result);
}
