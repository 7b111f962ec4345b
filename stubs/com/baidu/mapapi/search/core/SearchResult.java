// Stand-in for Baidu's search SDK (not served; it needs Baidu's servers): a small working replacement over places.tsv.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
